/*
 * Sends params as an application/x-www-form-urlencoded body, keeping ApiRequest's handling of tag,
 * entity and id.
 */
package com.syvivel.qmy.net.request;

import com.syvivel.qmy.entity.IEntity;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST请求，参数以表单提交
 */
public class PostRequest extends ApiRequest {

    public PostRequest(String url, Object tag, Map<String, String> params, IEntity entity, int id) {
        super(url, tag, params, entity, id);
    }

    @Override
    protected Request createRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        // The url is used as given; no query is added.
        return new Request.Builder().url(url).tag(tag).post(form.build()).build();
    }
}
