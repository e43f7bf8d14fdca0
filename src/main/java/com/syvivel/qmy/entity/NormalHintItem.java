/*
 * Typed list item that carries only a title.
 */
package com.syvivel.qmy.entity;

/**
 * @Description: 带类型的基本item
 */
public class NormalHintItem extends BaseTypeItem {

	public String title;
	
	public NormalHintItem(int type,String title) {
		super(type);
		this.title = title;
	}
}
