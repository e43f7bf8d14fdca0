/*
 * Starts the X5 engine set-up in the background when the application starts and later answers
 * whether an X5 core can actually be used. hideX5Overlays depends on isX5Ready, so before set-up
 * finishes, or on a device without a core, it changes nothing.
 */
package com.syvivel.qmy.utils.network;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 腾讯X5内核（tbssdk）：初始化、是否可用；内核不可用时各页面使用系统WebView
 */
public class X5Utils {

    /**
     * 初始化X5环境，内核加载在后台进行，结果由isX5Ready查询
     */
    public static void initX5(Application application) {
        // The callback does nothing but log. Readiness is always read back through QbSdk, not kept
        // here.
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                LogUtils.debug(X5Utils.class, "onViewInitFinished x5:" + isX5);
            }
        });
    }

    /**
     * X5内核是否可用：初始化已完成，且设备上有能加载的X5内核
     * （没有X5内核时初始化也会完成，只是用的是系统内核）
     */
    public static boolean isX5Ready() {
        return QbSdk.isTbsCoreInited() && QbSdk.canLoadX5(MainApplication.getContext());
    }

    /**
     * 使用X5内核时设置页面窗口：半透明格式，避免网页视频闪屏和出现透明层；
     * adjustPan为true时软键盘弹出平移页面，不遮挡输入光标
     */
    public static void hideX5Overlays(Activity activity, boolean adjustPan) {
        if (!isX5Ready()) {
            return;
        }
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // When adjustPan is false, the window's soft input mode is left as it was.
        if (adjustPan) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
