// Stand-in for Umeng share's settings (com.umeng.socialize.UMShareConfig). The stand-in has no
// sign-in service, so the setting changes nothing.
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
