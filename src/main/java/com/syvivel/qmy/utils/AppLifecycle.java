/*
 * Once registered on the Application, the single static instance receives every Activity's
 * lifecycle callbacks, logs them through LogUtils when asked to, and counts Activities that have
 * started but not stopped. isForeground reads that count for ToastUtils.isActive. It returns false
 * when nothing is registered or after unregister.
 */
package com.syvivel.qmy.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 监听所有Activity的生命周期，记录应用是否在前台（ToastUtils.isActive）
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    private static AppLifecycle instance;

    private final boolean log;
    /** 已start未stop的Activity数，大于0即在前台 */
    private int startedCount;

    private AppLifecycle(boolean log) {
        this.log = log;
    }

    /**
     * 注册回调，log为true时记录每个Activity的生命周期
     */
    public static void register(Application application, boolean log) {
        // The instance is kept in a static field so that unregister and isForeground can reach it.
        instance = new AppLifecycle(log);
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static void unregister(Context context) {
        if (instance != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(instance);
            instance = null;
        }
    }

    /**
     * 是否有Activity处于可见状态
     */
    static boolean isForeground() {
        return instance != null && instance.startedCount > 0;
    }

    /**
     * The log flag is checked here once, so each callback only names its event; LogUtils then
     * applies its own flag as well.
     */
    private void logEvent(Activity activity, String event) {
        if (log) {
            LogUtils.logLifecycle(activity.getClass(), event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logEvent(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one Activity opens another, the new one starts before the old one stops. The count
        // therefore stays above 0 during the switch and drops to 0 only when the last visible
        // Activity stops.
        startedCount++;
        logEvent(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logEvent(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logEvent(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        logEvent(activity, "onStop");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logEvent(activity, "onDestroy");
    }
}
