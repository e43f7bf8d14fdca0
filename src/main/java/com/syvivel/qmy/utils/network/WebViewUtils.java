/*
 * Sets the system WebView's cache mode from the current network state, decides for each link
 * whether the SwitchWebView loads it, the WebView loads it itself or another app opens it, and
 * tells whether a URL belongs to this app by comparing hosts. The three static methods share no
 * state and can be called in any order.
 */
package com.syvivel.qmy.utils.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebSettings;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.net.ApiUrls;
import com.syvivel.qmy.view.MyWebview;
import com.syvivel.qmy.view.SwitchWebView;

/**
 * WebView的设置和链接处理
 */
public class WebViewUtils {

    /**
     * 设置系统WebView的缓存：有网络时按缓存协议加载，无网络时优先用缓存
     */
    public static void configureWebView(Context context, MyWebview webView) {
        WebSettings settings = webView.getSettings();
        // The mode is chosen once, when this is called, and does not change if the network comes
        // or goes later.
        if (NetworkUtils.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // getDir creates the private webview_cache directory if it is missing, so the path always
        // points to an existing folder.
        settings.setAppCachePath(context.getDir("webview_cache", Context.MODE_PRIVATE).getPath());
    }

    /**
     * 处理网页中要打开的链接
     *
     * @return true表示已处理，WebView不再加载；false表示交给WebView自己加载
     */
    public static boolean handleUrl(Activity activity, SwitchWebView webView, String url) {
        // Null or empty URLs return false and leave the WebView's default handling in place.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // http(s)链接由SwitchWebView加载，以带上Referer头
        if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
            return true;
        }
        // file:、about:、javascript:等WebView能处理的链接照常加载
        if (URLUtil.isValidUrl(url)) {
            return false;
        }
        // tel:、weixin://、alipays://等交给系统中能处理的应用
        if (activity != null) {
            // With no activity, or no app for the scheme, nothing opens. True is still returned,
            // so the WebView never tries to load such a link itself.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 是否为本应用自己的网页：与服务器地址或AppConfig中某个页面地址的主机相同
     */
    public static boolean isInternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String[] appUrls = {ApiUrls.BASE_URL, AppConfig.loginUrl, AppConfig.kefuUrl,
                AppConfig.productViewUrl, AppConfig.cartListUrl, AppConfig.myInfoUrl};
        for (String appUrl : appUrls) {
            // An empty entry gives a null host, which equalsIgnoreCase never matches. host is
            // non-null here, so the call itself cannot fail.
            String appHost = TextUtils.isEmpty(appUrl) ? null : Uri.parse(appUrl).getHost();
            if (host.equalsIgnoreCase(appHost)) {
                return true;
            }
        }
        return false;
    }
}
