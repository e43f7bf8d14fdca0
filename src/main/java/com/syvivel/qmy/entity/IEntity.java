package com.syvivel.qmy.entity;

/**
 * @ClassName: IEntity
 * @Description: 用来解析json串
 */
public interface IEntity {
    /**
     * Implementations may return a new object rather than this, so always use the returned value.
     */
    public IEntity parse(String jsonData);
}
