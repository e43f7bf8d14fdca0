/*
 * Keeps the login cookie for a lazily created process-wide singleton, caching it in memory and
 * persisting it to a private preferences file. A user counts as logged in when the cookie is
 * non-empty and not the "deleted" marker. setCookie updates both cache and disk, and listeners are
 * kept in a list without duplicates.
 */
package com.syvivel.qmy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

public class LoginManager {

    public static final String DELETED_MARK = "deleted";
    public static final String APP_TAG = "Qmy";
    private static final String PREF_NAME = "QmyLogin";
    private static final String KEY_COOKIE = "cookie";
    private SharedPreferences prefs;
    private String cachedCookie;
    private ArrayList<LoginListener> listeners = new ArrayList<>();

    private LoginManager() {
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call;
     * class initialisation guarantees this happens once.
     */
    private static final class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MainApplication.getContext().getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }


    public static boolean isLoggedIn() {
        LoginManager lm = getInstance();
        String userCookie = lm.getCookie();
        return !TextUtils.isEmpty(userCookie) && !DELETED_MARK.equals(userCookie);
    }

    public void setCookie(String value) {
        cachedCookie = value;
        saveCookie(value);
    }

    public String getCookie() {
        // An empty cache, including one holding "", triggers a reload on each call, so after
        // setCookie("") every read goes back to preferences.
        if (TextUtils.isEmpty(cachedCookie)) {
            cachedCookie = loadCookie();
        }
        return cachedCookie;
    }

    private void clearCookie() {
        try {
            cachedCookie = null;
            saveCookie("");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void saveCookie(String value) {
        // apply writes asynchronously, unlike the commit calls in AppPreferences; the in-memory
        // cache keeps reads consistent meanwhile.
        getPrefs().edit().putString(KEY_COOKIE, value).apply();
    }

    private String loadCookie() {
        return getPrefs().getString(KEY_COOKIE, "");
    }

    public interface LoginListener {
        void onLogin();

        void onLogout();
    }

    public void addListener(LoginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
