package com.syvivel.qmy.net;

import android.text.TextUtils;

import com.syvivel.qmy.FeatureFlags;
import com.syvivel.qmy.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求日志拦截器：记录每个请求的地址和响应码，showResponse为true时还记录文本类的响应内容。
 * 日志经LogUtils输出，未开启日志(FeatureFlags.ENABLE_LOGGING)时直接放行。
 */
public class RequestInterceptor implements Interceptor {

    /**
     * Response bodies are peeked up to this many bytes, so the caller still reads the whole body.
     */
    private static final long MAX_LOG_BODY = 64 * 1024;

    private final String tag;
    private final boolean showResponse;

    /**
     * @param tag          日志前缀，为空时用"Http"
     * @param showResponse 是否记录响应内容
     */
    public RequestInterceptor(String tag, boolean showResponse) {
        this.tag = TextUtils.isEmpty(tag) ? "Http" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!FeatureFlags.ENABLE_LOGGING) {
            return chain.proceed(request);
        }
        LogUtils.debug(tag + " " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        LogUtils.debug(tag + " " + response.code() + " " + request.url());
        MediaType type = response.body() != null ? response.body().contentType() : null;
        // Images and apk files are not logged, only text and json bodies.
        if (showResponse && type != null
                && ("text".equals(type.type()) || type.subtype().contains("json"))) {
            LogUtils.debug(tag + " " + response.peekBody(MAX_LOG_BODY).string());
        }
        return response;
    }
}
