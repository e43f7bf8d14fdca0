/*
 * Application entry point: onCreate stores the application context that the preference classes
 * read, then initialises app helpers, builds the shared OkHttp client, sets up the web core and
 * lifecycle logging, and copies the debug flag into AppConfig. The HTTP client gets a 10-second
 * connect timeout, a request interceptor, a 10 MiB disk cache, a persistent cookie jar and SSL
 * settings from SslUtils. A static list tracks activities registered through addActivity so they
 * can all be finished together, optionally followed by killing the process.
 */
package com.syvivel.qmy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.syvivel.qmy.net.HttpManager;
import com.syvivel.qmy.net.RequestInterceptor;
import com.syvivel.qmy.net.cookie.PersistentCookieJar;
import com.syvivel.qmy.net.cookie.PersistentCookieStore;
import com.syvivel.qmy.utils.AppInitializer;
import com.syvivel.qmy.utils.AppLifecycle;
import com.syvivel.qmy.utils.AppStorage;
import com.syvivel.qmy.utils.LogUtils;
import com.syvivel.qmy.utils.network.SslUtils;
import com.syvivel.qmy.utils.network.X5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MainApplication extends Application {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the upper bound passed to the OkHttp Cache.
     */
    private static final int MAX_HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    public static Context getContext() {
        return appContext;
    }

    private static Context appContext;
    private static List<Activity> activityStack;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so later calls to getContext, used by AppPreferences and
        // LoginManager, return a non-null context.
        appContext = getApplicationContext();
        activityStack = new ArrayList<>();
        AppInitializer.init(appContext);
        initNetwork();
        LogUtils.log(MainApplication.class,"onCreate");
        X5Utils.initX5(this);
        AppLifecycle.register(this, FeatureFlags.ENABLE_LOGGING);
        AppConfig.isDebugMode = BuildConfig.DEBUG;
    }

    void initNetwork(){
        SslUtils.SslConfig sslConfig = SslUtils.createSslConfig(null, null, null);

        PersistentCookieJar cookieJar = new PersistentCookieJar(new PersistentCookieStore(getApplicationContext()));

        File cacheDir;
        String cachePath = AppStorage.getCachePath();
        // Without a cache path the directory is relative and so resolves against the process's
        // current directory.
        if (!TextUtils.isEmpty(cachePath)) {
            cacheDir = new File(cachePath, "QmyHttpCache");
        } else {
            cacheDir = new File("QmyHttpCache");
        }
        HttpManager.setClient(new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor(null, true))
                .cache(new Cache(cacheDir, MAX_HTTP_CACHE_SIZE))
                .cookieJar(cookieJar)
                .sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates every host check to the platform's default hostname verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build());

    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }

    /**
     * The list is nulled after finishing, so addActivity recreates it while removeActivity ignores
     * calls until then.
     */
    public static void finishAllActivities() {
        if (activityStack != null) {
            for (Activity a : activityStack) {
                a.finish();
            }
            activityStack.clear();
            activityStack = null;
        }
    }

    public static void exitApp() {
        if (activityStack != null) {
            for (Activity a : activityStack) {
                a.finish();
            }
            activityStack.clear();
            activityStack = null;
        }
        AppLifecycle.unregister(getContext());
        // Killing the current process ends the app at once, after activities were asked to finish
        // and AppLifecycle.unregister ran.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Adding the same activity twice leaves two entries, so finish is then called on it twice,
     * while removeActivity removes only one entry.
     */
    public static void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        activityStack.remove(activity);
    }

}
