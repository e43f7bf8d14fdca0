/*
 * Response carrying a list of jump entries, each giving a target address with its title, image,
 * type code and extra parameters. parse creates a new instance from JSON through Gson, and
 * getParamMap builds the request from the shared parameters plus a type. JumpItem is Parcelable so
 * one entry can be handed to another component. Its writeToParcel and its private Parcel
 * constructor must handle the ten fields in a single shared order.
 */
package com.syvivel.qmy.entity.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: JumpListEntity
 * @Description: 跳转界面列表
 */
public class JumpListEntity extends BaseEntity {

    /**
     * Null when the response has no data key, so callers check it before iterating.
     */
    private ArrayList<JumpItem> data;

    @Override
    public IEntity parse(String jsonData) {
        // Returns a new instance, and this one is not filled.
        return GsonProvider.getGson().fromJson(jsonData, JumpListEntity.class);
    }

    @Override
    public HashMap<String, String> getParamMap(String type) {
        HashMap<String, String> params = createPublicParams();
        params.put("type", type);
        return params;
    }

    public ArrayList<JumpItem> getData() {
        return data;
    }

    public void setData(ArrayList<JumpItem> data) {
        this.data = data;
    }

    /**
     * Fields are matched to JSON keys by name; jumptype and is_show are ints and the other eight
     * are strings.
     */
    public static class JumpItem implements Parcelable {
        /**id */
        private String id;
        /**标题 */
        private String title;
        /**跳转图片地址 */
        private String imgurl;

        /**跳转地址 */
        private String url;

        /**简介 */
        private String brief;

        /**排序 */
        private String sort;

        /**跳转类型 */
        private int jumptype;

        /** 特殊code或者参数 */
        private String code;

        /**跳转url时参数 */
        private String params;

        /**是否展示头部 */
        private int is_show;

        /**
         * Returns the raw int from is_show; this class does not interpret its values.
         */
        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public int getJumptype() {
            return jumptype;
        }

        public void setJumptype(int jumptype) {
            this.jumptype = jumptype;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order here must match JumpItem(Parcel) exactly. jumptype is the seventh value and
            // is_show the last.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.imgurl);
            dest.writeString(this.url);
            dest.writeString(this.brief);
            dest.writeString(this.sort);
            dest.writeInt(this.jumptype);
            dest.writeString(this.code);
            dest.writeString(this.params);
            dest.writeInt(this.is_show);
        }

        /**
         * Public no-argument constructor, so callers can create an empty item and fill it through
         * the setters.
         */
        public JumpItem() {
        }

        /**
         * Private, so only CREATOR builds items from a Parcel; the ints are read at the seventh
         * and tenth positions, matching the writes.
         */
        private JumpItem(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.imgurl = in.readString();
            this.url = in.readString();
            this.brief = in.readString();
            this.sort = in.readString();
            this.jumptype = in.readInt();
            this.code = in.readString();
            this.params = in.readString();
            this.is_show = in.readInt();
        }

        /**
         * Android finds this static field by name to rebuild JumpItem instances, singly or as
         * arrays.
         */
        public static final Creator<JumpItem> CREATOR = new Creator<JumpItem>() {
            @Override
            public JumpItem createFromParcel(Parcel source) {
                return new JumpItem(source);
            }

            @Override
            public JumpItem[] newArray(int size) {
                return new JumpItem[size];
            }
        };

        @Override
        public String toString() {
            // is_show is not part of this text.
            return "JumpItem [id=" + id + ", title=" + title + ", imgurl="
                    + imgurl + ", url=" + url + ", brief=" + brief + ", sort="
                    + sort + ", jumptype=" + jumptype + ", code=" + code
                    + ", params=" + params + "]";
        }
    }
}
