/*
 * Forwards to android.util.Log only when FeatureFlags.ENABLE_LOGGING is on, so builds with it off
 * log nothing. The tag is the fixed "Qmy", the class's simple name, a tag the caller gives, or
 * "Lifecycle" with the class name in the message.
 */
package com.syvivel.qmy.utils;

import android.util.Log;

import com.syvivel.qmy.FeatureFlags;

/**
 * 日志工具，只有FeatureFlags.ENABLE_LOGGING打开时才输出
 */
public class LogUtils {

    private static final String TAG = "Qmy";
    private static final String LIFECYCLE_TAG = "Lifecycle";

    public static void log(Class<?> cls, String msg) {
        if (FeatureFlags.ENABLE_LOGGING) {
            // The simple name drops the package, so classes with the same name share a tag.
            Log.i(cls.getSimpleName(), msg);
        }
    }

    public static void debug(String msg) {
        if (FeatureFlags.ENABLE_LOGGING) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(Class<?> cls, String msg) {
        if (FeatureFlags.ENABLE_LOGGING) {
            Log.d(cls.getSimpleName(), msg);
        }
    }

    public static void e(String msg) {
        if (FeatureFlags.ENABLE_LOGGING) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (FeatureFlags.ENABLE_LOGGING) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * 记录页面的生命周期，如 "MainTabActivity onResume"
     */
    public static void logLifecycle(Class<?> cls, String event) {
        if (FeatureFlags.ENABLE_LOGGING) {
            // A single tag lets all lifecycle lines be filtered together.
            Log.i(LIFECYCLE_TAG, cls.getSimpleName() + " " + event);
        }
    }
}
