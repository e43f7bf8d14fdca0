/*
 * Holds a request's url, tag, params, parser entity and id. build turns them into a RequestCall,
 * and createRequest is the step subclasses override to change the method and body.
 */
package com.syvivel.qmy.net.request;

import com.syvivel.qmy.entity.IEntity;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET请求，参数拼接在url的query中
 */
public class ApiRequest {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected IEntity entity;
    protected int id;

    /**
     * @param url    接口地址
     * @param tag    请求标记，HttpManager.cancelRequests(tag)按它取消
     * @param params 请求参数
     * @param entity 用来解析响应内容
     * @param id     原样传给回调
     */
    public ApiRequest(String url, Object tag, Map<String, String> params, IEntity entity, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.entity = entity;
        this.id = id;
    }

    public RequestCall build() {
        return new RequestCall(createRequest(), entity, id);
    }

    protected Request createRequest() {
        // HttpUrl.get throws on a malformed url. params must be non-null and are appended after
        // any query already present, each percent-encoded; an empty map leaves the url unchanged.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        // The tag set here is what HttpManager.cancelRequests and RequestCall compare against.
        return new Request.Builder().url(urlBuilder.build()).tag(tag).get().build();
    }
}
