/*
 * Base for list groups that can expand or collapse, and that carry a type code.
 */
package com.syvivel.qmy.entity;

/**带展开关闭的基类 */
public class BaseExpandGroup {

	/**展开关闭状态 */
	public boolean isExpand;
	public int type;
	
	public BaseExpandGroup(boolean isExpand){
		this.isExpand = isExpand;
	}
}
