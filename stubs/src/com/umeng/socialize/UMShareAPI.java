// Stand-in for Umeng share and WeChat sign-in (com.umeng.socialize.UMShareAPI), a service that can't
// be had here. isInstall asks the PackageManager whether WeChat (com.tencent.mm) is installed;
// getPlatformInfo reports onStart and then onError on the main thread, since no sign-in service
// answers.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /**
     * WeChat's package, for both of its platforms
     */
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Umeng's action code for getting the user's profile
     */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * No sign-in service here, so there is nothing to configure.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE,
                        new UnsupportedOperationException("No sign-in service for " + platform));
            }
        });
    }

    /**
     * Nothing the stand-in starts returns a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The stand-in holds no activity or session, so there is nothing to release.
     */
    public void release() {
    }
}
