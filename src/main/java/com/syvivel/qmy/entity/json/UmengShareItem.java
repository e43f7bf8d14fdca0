/*
 * One entry in a share panel: it pairs an Umeng share platform with the icon resource and the
 * display name shown for it. It only holds values, which the constructor sets and the setters can
 * change later.
 */
package com.syvivel.qmy.entity.json;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengShareItem {
    private SHARE_MEDIA platform;
    /**
     * Android resource id of the icon drawn for the platform.
     */
    private int shareIconResId;
    private String sharePlatformName;

    public UmengShareItem(SHARE_MEDIA platform, int shareIconResId, String sharePlatformName) {
        this.platform = platform;
        this.shareIconResId = shareIconResId;
        this.sharePlatformName = sharePlatformName;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public int getShareIconResId() {
        return shareIconResId;
    }

    public void setShareIconResId(int shareIconResId) {
        this.shareIconResId = shareIconResId;
    }

    public String getSharePlatformName() {
        return sharePlatformName;
    }

    public void setSharePlatformName(String sharePlatformName) {
        this.sharePlatformName = sharePlatformName;
    }
}
