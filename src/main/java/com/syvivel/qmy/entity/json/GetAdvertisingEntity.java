/*
 * Response for the launch-screen ad. Gson reads the whole JSON into a new instance whose data
 * holds the ad image URL and the page URL to open.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;

/**
 * @ClassName: GetAdvertisingEntity
 * @Description: 启动页广告
 */
public class GetAdvertisingEntity extends BaseEntity {

    private Advertising data;

    @Override
    public IEntity parse(String msg) {
        // Returns a fresh object and leaves the receiver unchanged.
        return GsonProvider.getGson().fromJson(msg, GetAdvertisingEntity.class);
    }

    public Advertising getData() {
        return data;
    }

    public static class Advertising {
        /**广告图片地址 */
        private String image_url;
        /**点击广告打开的页面 */
        private String url;

        public String getImage_url() {
            return image_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
