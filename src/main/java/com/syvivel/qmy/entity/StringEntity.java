/*
 * Keeps the raw response text without JSON parsing: parse stores the text and returns this same
 * object.
 */
package com.syvivel.qmy.entity;

/**
 * @ClassName: StringEntity
 * @Description: 字符串json
 */
public class StringEntity implements IEntity {
    protected String text;
    @Override
    public IEntity parse(String jsonData) {
        this.text = jsonData;
        return this;
    }

    public String getText(){
        return text;
    }
}
