package com.syvivel.qmy.entity.json;

import android.text.TextUtils;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;

import java.util.HashMap;

/**
 * @ClassName: CommentsEntity
 */
public class CommentsEntity extends BaseEntity {
    private String jsonStr;

    @Override
    public IEntity parse(String jsonData) {
        // Gson builds a new entity, then the raw response is stored on it for callers that need
        // fields left unmapped. An empty response gives null.
        CommentsEntity entity = GsonProvider.getGson().fromJson(jsonData, CommentsEntity.class);
        if (entity != null) {
            entity.jsonStr = jsonData;
        }
        return entity;
    }


    /**
     * Passes null title and type, so title is omitted and type falls back to "2".
     */
    public HashMap getParamMap(String board, String topic_id, String content, String replyId, String topicUid) {
        return getParamMap(board, topic_id, null, content, null, replyId, topicUid);
    }


    public HashMap getParamMap(String board, String topic_id, String title, String content, String type, String replyId, String topicUid) {
        HashMap<String, String> params = createPublicParams();

        // board, topic, topic_uid and content are always put, even when their value is null.
        params.put("board", board);
        params.put("topic", topic_id);
        params.put("topic_uid", topicUid);
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        params.put("content", content);
        if (TextUtils.isEmpty(type)) {
            params.put("type", "2");
        } else {
            params.put("type", type);
        }

        // replyId is sent under the key "replyid", and only when it is non-empty.
        if (!TextUtils.isEmpty(replyId)) {
            params.put("replyid", replyId);
        }

        params.put("src", getRequestSrc());

        return params;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
