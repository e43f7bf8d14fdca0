/*
 * Response to an image verification code request; it adds no fields, so parse through Gson yields
 * only the state code and message.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;

/**
 * @ClassName: PhotoCodeEntity
 * @Description: 请求图形验证码后返回json数据
 */
public class PhotoCodeEntity extends BaseEntity {

    @Override
    public IEntity parse(String jsonData) {
        return GsonProvider.getGson().fromJson(jsonData, PhotoCodeEntity.class);
    }
}
