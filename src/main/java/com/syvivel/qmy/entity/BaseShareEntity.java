/*
 * Share payload with a title, text, a link and an image given by URL, drawable id or local path,
 * which Android components can pass to each other as a Parcelable. A Parcel has no field names, so
 * writeToParcel and the Parcel constructor must write and read the six fields in exactly the same
 * order. CREATOR rebuilds instances through that protected constructor.
 */
package com.syvivel.qmy.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseShareEntity implements Parcelable {
    private String title;//标题
    private String content;//内容
    private String url;//网页url
    private String imageUrl;//图片url
    private int imageDrawableId;//图片的drawable id
    private String imageFilePath;//图片本地路径

    /**
     * imageFilePath is left null here and is set with setImageFilePath when the image is a local
     * file.
     */
    public BaseShareEntity(String title, String content, String url, String imageUrl, int imageDrawableId) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.imageDrawableId = imageDrawableId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageDrawableId() {
        return imageDrawableId;
    }

    public void setImageDrawableId(int imageDrawableId) {
        this.imageDrawableId = imageDrawableId;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }


    /**
     * Leaves every string null and the drawable id at 0.
     */
    public BaseShareEntity() {
    }


    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }



    //注意序列化顺序
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null, because writeString and readString carry null through.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        // The int is the fifth value, so moving this line without moving the matching read would
        // make the reader take string data as an int.
        dest.writeInt(this.imageDrawableId);
        dest.writeString(this.imageFilePath);
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them.
     */
    protected BaseShareEntity(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.imageDrawableId = in.readInt();
        this.imageFilePath = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<BaseShareEntity> CREATOR = new Creator<BaseShareEntity>() {
        @Override
        public BaseShareEntity createFromParcel(Parcel source) {
            return new BaseShareEntity(source);
        }

        @Override
        public BaseShareEntity[] newArray(int size) {
            return new BaseShareEntity[size];
        }
    };

    @Override
    public String toString() {
        return "BaseShareEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageDrawableId=" + imageDrawableId +
                ", imageFilePath='" + imageFilePath + '\'' +
                '}';
    }
}
