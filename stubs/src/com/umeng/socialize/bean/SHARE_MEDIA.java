// Stand-in for Umeng share's platform type (com.umeng.socialize.bean.SHARE_MEDIA), with the two
// platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
