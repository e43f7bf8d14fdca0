package com.syvivel.qmy.net.callback;

import com.syvivel.qmy.entity.IEntity;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 请求回调，全部在主线程调用：onBefore，然后onResponse或onError，最后onAfter
 */
public abstract class ResponseCallback {

    /**
     * 请求发出前
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * 请求成功，entity为entity.parse(响应内容)的返回值
     */
    public abstract void onResponse(IEntity entity, int id);

    /**
     * 请求失败、响应码非2xx或解析失败
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * 请求结束，成功失败都会调用
     */
    public void onAfter(int id) {
    }
}
