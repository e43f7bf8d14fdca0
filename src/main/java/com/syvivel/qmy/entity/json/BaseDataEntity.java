/*
 * Adds a generic data payload to the common response fields of BaseEntity.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.entity.BaseEntity;

/**
 * @Description: 带data对象的返回数据基类
 */
public class BaseDataEntity<T> extends BaseEntity {

    private T data;

    public T getData() {
        return data;
    }
}
