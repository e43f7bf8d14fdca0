/*
 * Wraps the Umeng share API to authorize a third-party account, currently only WeChat, from an
 * Activity. Callers pass an AuthType code to authorize; the Umeng result arrives on an internal
 * listener that converts the platform back to a code and calls one of four abstract hooks. The API
 * instance is created lazily by authorize or isInstalled, must be fed the Activity's
 * onActivityResult, and is freed through release.
 */
package com.syvivel.qmy.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方平台帐号授权相关操作的辅助类
 */
public abstract class ThirdPartyAuthHelper {

    /**
     * WEIXIN selects WeChat; NONE and any unknown value map to no platform.
     */
    public static interface AuthType{
        public static final int WEIXIN=1;
        public static final int NONE=0;
    }
    private Activity activity;
    private UMShareAPI api;

    public ThirdPartyAuthHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Each Umeng callback is relayed to the matching onAuth* hook, with the platform converted back to
     * an AuthType code.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            onAuthStart(toAuthCode(platform));
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            onAuthComplete(toAuthCode(platform), i, map);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            onAuthError(toAuthCode(platform), i, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            onAuthCancel(toAuthCode(platform), i);
        }
    };

    /**
     * 授权登录
     * @param type 授权类型为AuthType
     */
    public void authorize(int type){
        // A null activity or an unmapped type returns without any callback, so onAuthStart is
        // never reached in those cases.
        if(activity==null){
            return ;
        }
       SHARE_MEDIA platform=getPlatform(type);
        if(platform==null){
            return ;
        }
        api=UMShareAPI.get(activity);
        UMShareConfig config=new UMShareConfig();
        // Configures the API to authorize when fetching user info; getPlatformInfo then reports
        // through authListener.
        config.isNeedAuthOnGetUserInfo(true);
        api.setShareConfig(config);
        api.getPlatformInfo(activity,platform,authListener);
    }

    /**
     * 由activity的对应的声明周期方法onActivityResult进行调用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Ignored until authorize or isInstalled has created the API.
        if(api!=null){
            api.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Returns false for unmapped types or a null activity; otherwise asks Umeng whether the client
     * is installed, creating the API on first use.
     */
    public boolean isInstalled(int type){
        SHARE_MEDIA platform=getPlatform(type);
        if(platform== null){
            return false;
        }
        if(activity==null){
            return false;
        }
        if(api==null){
            api=UMShareAPI.get(activity);
        }
        return  api.isInstall(activity,platform);
    }


    public void release(){
        if(api!=null){
            api.release();
        }
    }

    /**
     * Returns null for every code but WEIXIN, and authorize and isInstalled stop on null.
     */
    private SHARE_MEDIA getPlatform(int type){
        SHARE_MEDIA platform=null;
        switch(type){
            case AuthType.WEIXIN:
                platform=SHARE_MEDIA.WEIXIN;
                break;
        }
        return platform;
    }

    /**
     * platform must be non-null, since a switch on a null enum throws NullPointerException.
     */
    private int toAuthCode(SHARE_MEDIA platform){
        int type= AuthType.NONE;
        switch(platform){
            // Every platform other than WEIXIN becomes NONE.
            case WEIXIN:
                type=AuthType.WEIXIN;
                break;
        }
        return type;
    }


    public abstract void onAuthStart(int type);

    public abstract void onAuthComplete(int type, int action, Map<String, String> params);

    public abstract void onAuthError(int type, int action, Throwable e);

    public abstract void onAuthCancel(int type, int action);
}
