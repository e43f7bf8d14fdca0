/*
 * Static helpers that reach resources, the layout inflater, toasts and analytics through
 * MainApplication's context, so callers need no Activity. isActive depends on AppLifecycle being
 * registered and reports false otherwise.
 */
package com.syvivel.qmy.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvivel.qmy.MainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 提示、资源读取等通用方法，都使用应用的Context
 */
public class ToastUtils {

    public static void show(int resId) {
        // Resolves resId to text first, so both overloads end in showToast.
        showToast(getString(resId));
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showToast(String msg) {
        // Uses the application context, so the toast holds no Activity.
        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * msg为空时提示resId对应的文字
     */
    public static void showOrDefault(String msg, int resId) {
        if (TextUtils.isEmpty(msg)) {
            show(resId);
        } else {
            show(msg);
        }
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public static int getColor(int resId) {
        // Returns the color as a packed ARGB int.
        return getResources().getColor(resId);
    }

    public static int getDimensionPixel(int resId) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size.
        return getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static Resources getResources() {
        return MainApplication.getContext().getResources();
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(MainApplication.getContext());
    }

    /**
     * 收起view所在窗口的软键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the view's window, and flags 0 add no condition
            // on hiding.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 应用是否在前台（有可见的Activity）
     */
    public static boolean isActive() {
        return AppLifecycle.isForeground();
    }

    /**
     * cls是否为当前任务栈顶的Activity
     */
    public static boolean isActivityOnTop(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the frontmost, and compares its topActivity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // Compares by getName, the fully qualified class name.
        return top != null && cls.getName().equals(top.getClassName());
    }

    /**
     * 统计自定义事件
     */
    public static void logEvent(String id, String value) {
        // Reports through Umeng's MobclickAgent, with value attached to the event id.
        MobclickAgent.onEvent(MainApplication.getContext(), id, value);
    }

    /**
     * 释放ImageView的图片和背景，使其可被回收
     */
    public static void recycleImageView(ImageView imageView) {
        Drawable background = imageView.getBackground();
        if (background != null) {
            // Detaching the callback drops the drawable's reference back to the view.
            background.setCallback(null);
        }
        imageView.setBackgroundDrawable(null);
        imageView.setImageDrawable(null);
    }
}
