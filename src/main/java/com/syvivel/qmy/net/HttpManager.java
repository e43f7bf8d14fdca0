/*
 * Keeps one OkHttpClient for the process in a lazily created singleton and cancels that client's
 * calls by tag. setClient must run before getClient or cancelRequests is used, because client
 * starts out null.
 */
package com.syvivel.qmy.net;

import com.syvivel.qmy.net.request.RequestCall;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求管理：持有全局共享的OkHttpClient，按tag取消请求
 */
public class HttpManager {

    private OkHttpClient client;

    private HttpManager() {
    }

    private static final class InstanceHolder {
        /**
         * The holder class loads on the first getInstance call, so creation is lazy and made
         * thread-safe by class initialization.
         */
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置全局共享的client，MainApplication启动时调用
     */
    public static void setClient(OkHttpClient client) {
        getInstance().client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 取消该tag下排队中和执行中的请求，并丢弃已有结果还未回调的
     */
    public void cancelRequests(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // Matched with equals here, while RequestCall.removeCallbacks matches the same object;
            // tag must not be null.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        RequestCall.removeCallbacks(tag);
    }
}
