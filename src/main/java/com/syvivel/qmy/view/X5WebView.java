/*
 * Same prompt-bridge handling as MyWebview, on the X5 WebView, plus a switch for caching.
 */
package com.syvivel.qmy.view;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 内核 WebView。4.2 以下的 js 接口走 prompt 通道（见 JsPromptBridge）。
 */
public class X5WebView extends WebView {

    /**
     * Each instance has its own bridge, filled only below API 17.
     */
    private final JsPromptBridge jsBridge = new JsPromptBridge();

    public X5WebView(Context context) {
        super(context);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (JsPromptBridge.NEEDED) {
            jsBridge.add(object, name);
        } else {
            super.addJavascriptInterface(object, name);
        }
    }

    /**
     * 页面状态变化（开始、进度、标题、结束等）时调用，重新注入 prompt 通道的 js 接口
     */
    public void refreshState() {
        String script = jsBridge.buildScript();
        if (script != null) {
            loadUrl(script);
        }
    }

    /**
     * 处理 prompt 通道的 js 调用
     * @return true 表示已处理（已回传结果）
     */
    public boolean handleJsPrompt(X5WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
        // Reads the bridge of the view passed in, not this instance's.
        String value = view.jsBridge.call(message);
        if (value == null) {
            return false;
        }
        result.confirm(value);
        return true;
    }

    /**
     * 是否使用缓存：开启时按默认策略读缓存，关闭时每次从网络加载
     */
    public void setCacheEnabled(boolean enabled) {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(enabled);
        // Disabling turns off the app cache and forces network loads. Enabling uses the default
        // cache policy.
        settings.setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }
}
