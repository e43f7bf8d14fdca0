/*
 * Reads the version from the installed package through the application context and the channel
 * from BuildConfig; buildRequestUrl attaches both to a url through
 * NetworkUtils.buildUrlWithParams. A failed package lookup is logged and becomes 0 or "" instead
 * of an exception.
 */
package com.syvivel.qmy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvivel.qmy.BuildConfig;
import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.utils.network.NetworkUtils;

import java.util.HashMap;

/**
 * 应用的版本、渠道等信息
 */
public class AppInfo {

    /**
     * 已安装的版本号（versionCode），读不到时为0
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 已安装的版本名（versionName），读不到时为""
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 渠道名，打包时写入BuildConfig.CHANNEL，如 "Qmy_003"
     */
    public static String getChannel() {
        return BuildConfig.CHANNEL;
    }

    /**
     * 请求来源，即小写的渠道名，如 "qmy_003"
     */
    public static String getRequestSource() {
        return getChannel().toLowerCase();
    }

    /**
     * 给url加上版本号v和渠道channel两个参数，让服务器知道是哪个包在请求
     */
    public static String buildRequestUrl(String url) {
        HashMap<String, String> params = new HashMap<>();
        // Example: versionCode 12 and channel "Qmy_003" give v="12" and channel="qmy_003".
        params.put("v", String.valueOf(getVersionCode()));
        params.put("channel", getRequestSource());
        return NetworkUtils.buildUrlWithParams(url, params);
    }

    private static PackageInfo getPackageInfo() {
        Context context = MainApplication.getContext();
        try {
            // Looks up the app's own package with flags 0, so only the basic fields, including the
            // version, are filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
