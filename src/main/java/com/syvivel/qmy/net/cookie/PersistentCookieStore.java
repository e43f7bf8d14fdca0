/*
 * Holds one cookie per key in insertion order, loaded from preferences at construction. add and
 * get are synchronized because OkHttp calls the jar from its worker threads.
 */
package com.syvivel.qmy.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 服务器下发的cookie：内存中保存全部，有过期时间的同时写入SharedPreferences文件"QmyCookie"，下次启动读回。
 * 每条的key为"scheme://domain/path|name"，value为cookie的Set-Cookie文本。
 */
public class PersistentCookieStore {

    private static final String PREF_NAME = "QmyCookie";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            HttpUrl url = HttpUrl.parse(key.substring(0, key.lastIndexOf('|')));
            Cookie cookie = url != null ? Cookie.parse(url, String.valueOf(entry.getValue())) : null;
            if (cookie != null) {
                cookies.put(key, cookie);
            }
        }
    }

    /**
     * 保存响应带回的cookie；已过期的（服务器删除cookie）从内存和文件中移除
     */
    public synchronized void add(HttpUrl url, List<Cookie> responseCookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : responseCookies) {
            String key = keyOf(cookie);
            // An expiry at or before now is how a server deletes a cookie, so it is removed from
            // memory and from the file under the same key.
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
                continue;
            }
            // A cookie with the same scheme, domain, path and name replaces the earlier one.
            cookies.put(key, cookie);
            if (cookie.persistent()) {
                editor.putString(key, cookie.toString());
            } else {
                // Session cookies stay in memory only; removing the key also stops an older
                // persistent copy from returning after a restart.
                editor.remove(key);
            }
        }
        // apply writes the whole batch asynchronously.
        editor.apply();
    }

    /**
     * 该请求地址可带的未过期cookie
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            // Expiry is checked on every read because stored cookies can lapse; expired entries
            // are dropped from both places.
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                it.remove();
                prefs.edit().remove(entry.getKey()).apply();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
