/*
 * Expandable group with a title and an optional subtitle. Each constructor sets either the expand
 * state or a type, and groups otherwise start collapsed.
 */
package com.syvivel.qmy.entity;

/**带展开关闭的普通封装类 */
public class NormalExpandGroup extends BaseExpandGroup {

	public String title;
	/**
	 * Defaults to an empty string, so it is null only if null is passed in.
	 */
	public String subTitle = "";
	
	public NormalExpandGroup(String title) {
		super(false);
		this.title = title;
	}
	
	public NormalExpandGroup(String title, String subTitle) {
		super(false);
		this.title = title;
		this.subTitle = subTitle;
	}
	
	public NormalExpandGroup(String title, boolean isExpand) {
		super(isExpand);
		this.title = title;
		this.isExpand = isExpand;
	}
	
	public NormalExpandGroup(String title, int type) {
		super(false);
		this.title = title;
		this.type = type;
	}

}
