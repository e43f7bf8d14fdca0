/*
 * Adapts PersistentCookieStore to OkHttp's CookieJar: cookies from each response go into the
 * store, and each request gets the store's unexpired cookies that match its url.
 */
package com.syvivel.qmy.net.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp的CookieJar，cookie存取交给PersistentCookieStore
 */
public class PersistentCookieJar implements CookieJar {

    private final PersistentCookieStore cookieStore;

    public PersistentCookieJar(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
