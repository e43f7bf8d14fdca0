/*
 * Wraps JSONObject's opt getters so that missing or null values give 0 or "" instead of
 * exceptions.
 */
package com.syvivel.qmy.utils;

import org.json.JSONObject;

/**
 * JSONObject取值，缺少的键不抛异常
 */
public class JsonUtils {

    /**
     * 键不存在或不是数字时返回0，"12"这样的数字字符串按数字读
     */
    public static int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    /**
     * 键不存在或为null时返回""，其他类型的值返回其文本
     */
    public static String getString(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null alike. Without this check, optString
        // would return the text "null" for a JSON null.
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
