// Stand-in for Umeng share's image media (com.umeng.socialize.media.UMImage): keeps the image's
// url, the only part the share stand-in can hand on as text.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
    }

    /**
     * The share stand-in sends text only, so the thumbnail is not kept.
     */
    public void setThumb(UMImage thumb) {
    }

    public String getUrl() {
        return url;
    }
}
