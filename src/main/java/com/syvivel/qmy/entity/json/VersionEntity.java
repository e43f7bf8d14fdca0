/*
 * Response describing the latest app version. parse reads the JSON into a new instance whose data
 * carries the package download URL, a version number, a force flag and a space-separated change
 * list.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;

/**
 * @ClassName: VersionEntity
 * @Description: 最新版本信息
 */
public class VersionEntity extends BaseEntity {

    private VersionBean data;

    @Override
    public IEntity parse(String msg) {
        // Returns a new object and leaves this one as it is, so callers must use the return value.
        return GsonProvider.getGson().fromJson(msg, VersionEntity.class);
    }

    public VersionBean getData() {
        return data;
    }

    public static class VersionBean {
        /**安装包下载地址 */
        private String url;
        /**版本号，与versionCode比较 */
        private int version;
        /**1为强制更新 */
        private int force;
        /**更新说明，各条之间以空格分开 */
        private String versionDesc;

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public int getForce() {
            return force;
        }

        public String getVersionDesc() {
            return versionDesc;
        }
    }
}
