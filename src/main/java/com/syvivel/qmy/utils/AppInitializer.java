/*
 * Keeps the application context from init so screen size can be read later without an Activity.
 * init must run before either getter, since appContext is null until then.
 */
package com.syvivel.qmy.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 应用启动时的初始化，保存屏幕尺寸所用的上下文
 */
public class AppInitializer {

    private static Context appContext;

    public static void init(Context context) {
        // Storing the application context instead of the passed one keeps no Activity alive.
        appContext = context.getApplicationContext();
    }

    /**
     * 屏幕宽度（像素），随横竖屏变化
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素），随横竖屏变化
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        // The metrics are read fresh on every call, which is why the values follow rotation.
        return appContext.getResources().getDisplayMetrics();
    }
}
