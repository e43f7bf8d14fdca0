/*
 * Turns an ad item's jump type, code, params and url into an Intent and starts it; the create
 * methods are public so intents can also be built elsewhere. Type 1 goes through
 * PushJumpHandler.createJumpIntent, with the code parsed as a number and the params turned into a
 * Bundle, and falls back to the in-app browser. The other three types need a non-empty url and
 * open the in-app browser, an entity page with a title and share data, or the system browser. An
 * unknown type or an empty url leaves the intent null, and nothing is started.
 */
package com.syvivel.qmy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.BrowserActivity;
import com.syvivel.qmy.entity.BasePushEntity;
import com.syvivel.qmy.entity.BaseShareEntity;
import com.syvivel.qmy.entity.json.JumpListEntity;
import com.syvivel.qmy.push.PushJumpHandler;

/**
 * 广告、推送的跳转：跳转类型同PushJumpHandler（1 意图，2 网页，3 实体页，4 系统浏览器）
 */
public class AdsNavigator {

    /**
     * 按广告项的跳转类型打开对应页面，得不到跳转时什么也不做
     */
    public static void navigate(Activity activity, JumpListEntity.JumpItem item) {
        String url = item.getUrl();
        Intent intent = null;
        switch (item.getJumptype()) {
            case PushJumpHandler.JUMP_TYPE_INTENT:
                // A non-numeric or empty code becomes 0 through NumberFormatter.parseInt.
                intent = PushJumpHandler.createJumpIntent(NumberFormatter.parseInt(item.getCode()),
                        activity, parseJumpParams(item.getParams()));
                // 没有对应的意图时，有url就按网页打开
                if (intent == null && !TextUtils.isEmpty(url)) {
                    intent = createWebIntent(activity, url);
                }
                break;
            case PushJumpHandler.JUMP_TYPE_URL:
                if (!TextUtils.isEmpty(url)) {
                    intent = createWebIntent(activity, url);
                }
                break;
            case PushJumpHandler.JUMP_TYPE_ENTITY:
                if (!TextUtils.isEmpty(url)) {
                    intent = createPageIntent(activity, url, item.getTitle(), item.getBrief());
                }
                break;
            case PushJumpHandler.JUMP_TYPE_BROWSER:
                if (!TextUtils.isEmpty(url)) {
                    intent = createBrowserIntent(activity, url);
                }
                break;
        }
        // The intent is still null here for an unmatched type, an empty url, or a type-1 jump with
        // no intent and no url.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 解析"key1=value1&amp;key2=value2"形式的跳转参数，值按url编码解码；空串得到空Bundle
     */
    public static Bundle parseJumpParams(String params) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(params)) {
            return bundle;
        }
        // Example: "a=1&b=x%20y&c&=2" gives a="1" and b="x y". "c" has no '=' and "=2" has an
        // empty key, so both are dropped because idx must be above 0.
        for (String pair : params.split("&")) {
            // Only the first '=' splits the pair, so "u=a=b" stores u="a=b".
            int idx = pair.indexOf('=');
            if (idx > 0) {
                // Both key and value are decoded, and a later duplicate key overwrites the earlier
                // one.
                bundle.putString(Uri.decode(pair.substring(0, idx)), Uri.decode(pair.substring(idx + 1)));
            }
        }
        return bundle;
    }

    /**
     * 在应用内的BrowserActivity中打开url
     */
    public static Intent createWebIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(BrowserActivity.URL_KEY, url);
        return intent;
    }

    /**
     * 用系统浏览器打开url
     */
    public static Intent createBrowserIntent(Context context, String url) {
        // This is an implicit intent and the context argument is not used; the system picks the
        // app that handles the url.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * 推送实体的页面：在BrowserActivity中打开实体的url，带上标题，并可分享其标题、内容和链接
     */
    public static Intent createEntityIntent(Context context, BasePushEntity entity) {
        return createPageIntent(context, entity.getUrl(), entity.getTitle(), entity.getContent());
    }

    /**
     * 按类名打开本应用的Activity
     */
    public static Intent createActivityIntent(String className, Context context) {
        // The class name is resolved inside the context's package, and the Intent carries no
        // extras.
        Intent intent = new Intent();
        intent.setClassName(context, className);
        return intent;
    }

    /**
     * Starts from createWebIntent so URL_KEY is already set, then adds the title and a share
     * entity built from title, content, url and the launcher icon. The ad path passes the brief as
     * content, and the entity path passes the push content.
     */
    private static Intent createPageIntent(Context context, String url, String title, String content) {
        Intent intent = createWebIntent(context, url);
        intent.putExtra(BrowserActivity.TITLE_KEY, title);
        intent.putExtra(BrowserActivity.SHARE_DATA_KEY,
                new BaseShareEntity(title, content, url, null, R.drawable.ic_launcher));
        return intent;
    }
}
