// Stand-in for Umeng share (com.umeng.socialize.ShareAction), a service that can't be had here.
// share() hands the title, description and link to WeChat's package (com.tencent.mm) as an
// ACTION_SEND text intent started from the activity, then reports onStart and onResult on the main
// thread, or onError when the intent can't be started.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private String title;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.text = image.getUrl();
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.title = web.getTitle();
        this.text = web.getTitle() + "\n" + web.getDescription() + "\n" + web.getUrl();
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(UMShareAPI.WECHAT_PACKAGE);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    activity.startActivity(intent);
                    listener.onResult(platform);
                } catch (ActivityNotFoundException e) {
                    listener.onError(platform, e);
                }
            }
        });
    }
}
