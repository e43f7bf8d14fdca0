/*
 * Holds the server base address, taken from a system property with a fallback, and joins it with
 * endpoint paths.
 */
package com.syvivel.qmy.net;

/**
 * 接口地址
 */
public class ApiUrls {

    /**
     * 服务器地址，可由系统属性 qmy.base.url 指定（如 http://127.0.0.1:8080/）
     */
    public static final String BASE_URL = System.getProperty("qmy.base.url", "https://shop.example/qmy/");

    /**用户协议页面 */
    public static final String USER_PROTOCOL_URL = buildUrl(BASE_URL, "/no/qmy/userProtocol");

    /**
     * 拼接服务器地址和接口路径，两者之间只留一个"/"
     */
    public static String buildUrl(String base, String path) {
        // One slash is normalized on each side, so base "a/" with path "b" gives "a" and "/b",
        // hence "a/b".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return base + path;
    }
}
