/*
 * Typed list item with a title and an optional subtitle that defaults to an empty string.
 */
package com.syvivel.qmy.entity;

/**普通的封装类 */
public class NormalGroup extends BaseTypeItem {

	public String title;
	public String subTitle = "";
	
	public NormalGroup(int type, String title) {
		super(type);
		this.title = title;
	}
	
	public NormalGroup(int type, String title, String subTitle) {
		super(type);
		this.title = title;
		this.subTitle = subTitle;
	}
}
