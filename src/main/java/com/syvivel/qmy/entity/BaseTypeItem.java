/*
 * Base for list items, carrying a layout type and a flag that marks the last item of its type.
 */
package com.syvivel.qmy.entity;

/**
 * @Description: 某些列表item内部有类型划分
 */
public class BaseTypeItem {
    public int type;//item类型，与item布局有关
    public boolean isLastInType;//是否是某类型的最后一个item

    public BaseTypeItem(int type, boolean isLastInType){
        this.type = type;
        this.isLastInType = isLastInType;
    }

    /**
     * isLastInType defaults to false.
     */
    public BaseTypeItem(int type){
        this.type = type;
        this.isLastInType = false;
    }
}
