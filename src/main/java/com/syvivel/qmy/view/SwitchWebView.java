/*
 * Hosts one browser view inside a FrameLayout and hides which of two engines it is: the
 * system-based MyWebview, or the X5WebView when X5Utils.isX5Ready() reports true and its
 * construction succeeds. The engine is picked once at construction and kept in useSystemWebView.
 * Every public method branches on that flag and forwards to the matching field. Callers pass
 * engine-neutral PageClient and ChromeClient subclasses, and each setter wraps them in the
 * engine's own client class. Those wrappers pass this container, not the inner view, to each
 * callback. Helpers also apply shared page settings and write app cookies through each engine's
 * own CookieManager.
 */
package com.syvivel.qmy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.LogUtils;
import com.syvivel.qmy.utils.network.WebViewUtils;
import com.syvivel.qmy.utils.network.X5Utils;

import java.util.HashMap;

/**
 * Only the field that matches useSystemWebView is ever created or used by the forwarding methods,
 * so the flag must not change after initWebView runs.
 */
public class SwitchWebView extends FrameLayout {

    //system webview
    private MyWebview webView;
    //x5 webview
    private X5WebView x5WebView;
    //是否采用系统浏览器，true use system webview, false use x5 webview
    private boolean useSystemWebView;

    public SwitchWebView(@NonNull Context context) {
        this(context, null);
    }

    public SwitchWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so any creation path, in code or from layout XML,
     * builds the inner view at once.
     */
    public SwitchWebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        // Reading X5Utils.isX5Ready() here means the choice reflects its state at construction
        // time; a view built before it turns true stays on the system engine.
        useSystemWebView = !X5Utils.isX5Ready();
        // Clears any children, so the single inner view added below is always child 0.
        removeAllViews();
        if(useSystemWebView) {
            initSystemWebView();
        } else {
            try {
                initX5WebView();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                useSystemWebView = true;
                initSystemWebView();
            }
        }
    }

    /**
     * Returns the hosting Activity when the view was inflated with one, or null for any other
     * Context, such as an application or wrapped context.
     */
    private Activity getActivity(){
        Context context = getContext();
        if(context instanceof Activity) {
            return (Activity)context;
        } else {
            return null;
        }
    }

    /**
     * Builds the inner view with the Activity when there is one, and with the plain Context
     * otherwise, then adds it with default layout params.
     */
    private void initSystemWebView() {
        if(getActivity() != null) {
            webView = new MyWebview(getActivity());
        } else {
            webView = new MyWebview(getContext());
        }
        addView(webView);
    }

    /**
     * Same Activity-first choice as the system path; if this constructor or addView throws,
     * initWebView falls back.
     */
    private void initX5WebView() {
        if(getActivity() != null) {
            x5WebView = new X5WebView(getActivity());
        } else {
            x5WebView = new X5WebView(getContext());
        }
        addView(x5WebView);
    }

    /**
     * Returns MyWebview or X5WebView as an Object, so callers must check which type they got
     * before they cast it.
     */
    public Object getWebView() {
        if(useSystemWebView) {
            return webView;
        } else {
            return x5WebView;
        }
    }

    /**
     * This and the forwarding methods below all follow one pattern: pick a field by the flag and
     * make the same call on it.
     */
    public void onResume() {
        if(useSystemWebView) {
            webView.onResume();
        } else {
            x5WebView.onResume();
        }
    }

    public void onPause() {
        if(useSystemWebView) {
            webView.onPause();
        } else {
            x5WebView.onPause();
        }
    }

    public void reload() {
        if(useSystemWebView) {
            webView.reload();
        } else {
            x5WebView.reload();
        }
    }

    public String getUrl() {
        if(useSystemWebView) {
            return webView.getUrl();
        } else {
            return x5WebView.getUrl();
        }
    }

    public boolean canGoBack() {
        if(useSystemWebView) {
            return webView.canGoBack();
        } else {
            return x5WebView.canGoBack();
        }
    }

    public void goBack() {
        if(useSystemWebView) {
            webView.goBack();
        } else {
            x5WebView.goBack();
        }
    }

    public void stopLoading() {
        if(useSystemWebView) {
            webView.stopLoading();
        } else {
            x5WebView.stopLoading();
        }
    }

    public String getTitle() {
        if(useSystemWebView) {
            return webView.getTitle();
        } else {
            return x5WebView.getTitle();
        }
    }

    /**
     * A null client clears the engine's chrome client. Otherwise the client is first bound to the
     * concrete view, so its default methods can reach refreshState and handleJsPrompt. Then an
     * anonymous engine-specific client is installed that maps each callback to the neutral method.
     */
    public void setWebChromeClient(final ChromeClient chromeClient) {
        if(chromeClient == null) {
            if(useSystemWebView) {
                webView.setWebChromeClient(null);
            } else {
                x5WebView.setWebChromeClient(null);
            }
        } else {
            if(useSystemWebView) {
                chromeClient.bind(webView);
                webView.setWebChromeClient(new WebChromeClient(){

                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        // For a new-window request, the transport is handed this same view and the
                        // message is sent. The popup then loads in the current view instead of a
                        // separate window.
                        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                        transport.setWebView(view);
                        resultMsg.sendToTarget();
                        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        chromeClient.onProgressChanged(SwitchWebView.this, newProgress);
                    }

                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        // The Android JsPromptResult overload of ChromeClient.onJsPrompt is chosen
                        // here by its parameter type.
                        return chromeClient.onJsPrompt(SwitchWebView.this, url, message, defaultValue, result);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        chromeClient.onReceivedTitle(SwitchWebView.this, title);
                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        return chromeClient.onShowFileChooser(SwitchWebView.this, filePathCallback, fileChooserParams);
                    }

                    // These three methods have no @Override because the public WebChromeClient
                    // declares no such methods, so the compiler doesn't check their signatures.
                    // They map to three differently named ChromeClient methods, one for each
                    // arity.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                        chromeClient.openFileChooser(uploadMsg);
                    }

                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                        chromeClient.openFileChooserWithAccept(uploadMsg, acceptType);
                    }

                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        chromeClient.openFileChooserWithAcceptType(uploadMsg, acceptType, capture);
                    }
                });
            } else {
                chromeClient.bind(x5WebView);
                // The X5 client mirrors the system one, except that it forwards only the
                // three-argument openFileChooser.
                x5WebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient(){
                    @Override
                    public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                        chromeClient.openFileChooserWithAcceptType(valueCallback, acceptType, capture);
                    }

                    @Override
                    public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                        return chromeClient.onShowFileChooser(SwitchWebView.this, valueCallback, fileChooserParams);
                    }

                    @Override
                    public boolean onCreateWindow(com.tencent.smtt.sdk.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        com.tencent.smtt.sdk.WebView.WebViewTransport transport = (com.tencent.smtt.sdk.WebView.WebViewTransport) resultMsg.obj;
                        transport.setWebView(view);
                        resultMsg.sendToTarget();
                        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                    }

                    @Override
                    public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                        chromeClient.onProgressChanged(SwitchWebView.this, newProgress);
                    }

                    @Override
                    public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                        chromeClient.onReceivedTitle(SwitchWebView.this, title);
                    }

                    @Override
                    public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view, String url, String message, String defaultValue, com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
                        // The X5 JsPromptResult type selects the X5 overload of
                        // ChromeClient.onJsPrompt.
                        return chromeClient.onJsPrompt(SwitchWebView.this, url, message, defaultValue, result);
                    }
                });
            }
        }
    }

    /**
     * Like setWebChromeClient: null clears the client, and otherwise bind runs before the wrapper
     * is installed. Load-resource, history, page-start and page-finish events reach PageClient
     * with this container as the view.
     */
    public void setWebViewClient(final PageClient pageClient) {
        if(pageClient == null) {
            if(useSystemWebView) {
                webView.setWebViewClient(null);
            } else {
                x5WebView.setWebViewClient(null);
            }
        } else {
            if(useSystemWebView) {
                pageClient.bind(webView);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        pageClient.onLoadResource(SwitchWebView.this, url);
                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        pageClient.onUpdateVisitedHistory(SwitchWebView.this, url, isReload);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // This uses the older String-URL overload, so URL interception depends on
                        // the engine still calling that form.
                        return pageClient.shouldOverrideUrlLoading(SwitchWebView.this, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        pageClient.onPageStarted(SwitchWebView.this, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        pageClient.onPageFinished(SwitchWebView.this, url);
                    }
                });
            } else {
                pageClient.bind(x5WebView);
                x5WebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
                    @Override
                    public void onLoadResource(com.tencent.smtt.sdk.WebView view, String url) {
                        pageClient.onLoadResource(SwitchWebView.this, url);
                    }

                    @Override
                    public void doUpdateVisitedHistory(com.tencent.smtt.sdk.WebView view, String url, boolean isReload) {
                        pageClient.onUpdateVisitedHistory(SwitchWebView.this, url, isReload);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                        return pageClient.shouldOverrideUrlLoading(SwitchWebView.this, url);
                    }

                    @Override
                    public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                        pageClient.onPageStarted(SwitchWebView.this, url, favicon);
                    }

                    @Override
                    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                        pageClient.onPageFinished(SwitchWebView.this, url);
                    }
                });
            }
        }
    }

    public void clearHistory() {
        if(useSystemWebView) {
            webView.clearHistory();
        } else {
            x5WebView.clearHistory();
        }
    }

    public void destroyWebView() {
        if(useSystemWebView) {
            webView.destroy();
        } else {
            x5WebView.destroy();
        }
    }

    public void clearCache(boolean disk) {
        if(useSystemWebView) {
            webView.clearCache(disk);
        } else {
            x5WebView.clearCache(disk);
        }
    }

    /**
     * The JavaScript bridge is registered only on the active engine's view, under the given name.
     */
    public void addJavascriptInterface(Object object, String name) {
       if(useSystemWebView) {
           webView.addJavascriptInterface(object, name);
       } else {
           x5WebView.addJavascriptInterface(object, name);
       }
    }

    /**
     * Logs the URL, then sends a fixed Referer header with it. Every load through this method
     * builds a fresh map, so no header state carries over between calls.
     */
    public void loadUrl(String url) {
        LogUtils.e(url);
        HashMap<String,String> params=new HashMap<>();
        params.put("Referer","http://app.example");
        if(useSystemWebView) {
            webView.loadUrl(url, params);
        } else {
            x5WebView.loadUrl(url, params);
        }
    }

    /**
     * Passes the caller's map unchanged as request headers, without the logging or the default
     * Referer that loadUrl adds.
     */
    public void loadUrlWithHeaders(String url, HashMap<String, String> params) {
        if(useSystemWebView) {
            webView.loadUrl(url, params);
        } else {
            x5WebView.loadUrl(url, params);
        }
    }

    public void setJavaScriptEnabled(boolean enable) {
        if(useSystemWebView) {
            webView.getSettings().setJavaScriptEnabled(enable);
        } else {
            x5WebView.getSettings().setJavaScriptEnabled(enable);
        }
    }

    /**
     * The two engines read the vertical scroll offset through differently named methods,
     * getContentScrollY and getWebScrollY.
     */
    public int getWebScrollY() {
        if(useSystemWebView) {
            return webView.getContentScrollY();
        } else {
            return x5WebView.getWebScrollY();
        }
    }

    /**
     * On the system path, WebViewUtils.configureWebView runs before applySettings, so the settings
     * below win wherever both touch the same option. enableCache is read only on the X5 path.
     */
    public void setupWebViewCache(Context context, boolean enableCache) {
        if(useSystemWebView) {
            WebViewUtils.configureWebView(context, webView);
            applySettings(webView);
        } else {
            applyX5Settings(x5WebView);
            x5WebView.setCacheEnabled(enableCache);
        }
    }

    /**
     * Applies the app's standard page settings to a system view: the tagged user agent, JavaScript
     * and DOM storage, file access, zoom, wide viewport, geolocation with a database path under
     * the app's data directory, and multiple windows turned off.
     */
    private void applySettings(MyWebview mWebView) {
        android.webkit.WebSettings webviewSettings = mWebView.getSettings();
        String ua = webviewSettings.getUserAgentString();
        // Prepends a client tag to the current agent, so "Mozilla/5.0 …" becomes
        // "clientType=android;Mozilla/5.0 …". A second call prepends the tag again.
        webviewSettings.setUserAgentString(String.format("clientType=android;%s", ua));
        webviewSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webviewSettings.setAllowFileAccess(true);// 允许访问文件
        webviewSettings.setDefaultTextEncodingName("UTF-8");// 设置编码
        webviewSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webviewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webviewSettings.setUseWideViewPort(true);
        webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setSaveFormData(true);
        webviewSettings.setJavaScriptEnabled(true);
        // 启用地理定位
        webviewSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webviewSettings.setGeolocationDatabasePath(
                "/data/data/" + mWebView.getContext().getPackageName()
                        + "/databases/");
        // DOM storage lets pages use localStorage and sessionStorage.
        webviewSettings.setDomStorageEnabled(true);


        webviewSettings.setSupportMultipleWindows(false);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webviewSettings
                    .setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Applies the same settings, value for value, to an X5 view through the X5 WebSettings type.
     * The mixed-content mode constant is taken from android.webkit.WebSettings.
     */
    private void applyX5Settings(X5WebView mWebView) {
        com.tencent.smtt.sdk.WebSettings webviewSettings = mWebView.getSettings();
        String ua = webviewSettings.getUserAgentString();
        webviewSettings.setUserAgentString(String.format("clientType=android;%s", ua));
        webviewSettings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON);
        webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webviewSettings.setAllowFileAccess(true);// 允许访问文件
        webviewSettings.setDefaultTextEncodingName("UTF-8");// 设置编码
        webviewSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webviewSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webviewSettings.setUseWideViewPort(true);
        webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setSaveFormData(true);
        webviewSettings.setJavaScriptEnabled(true);
        // 启用地理定位
        webviewSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webviewSettings.setGeolocationDatabasePath(
                "/data/data/" + mWebView.getContext().getPackageName()
                        + "/databases/");
        webviewSettings.setDomStorageEnabled(true);


        webviewSettings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webviewSettings
                    .setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * 同步cookie
     */
    public void syncCookies(Context context, String url) {
        // A null context or a null or empty URL writes nothing.
        if(context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if(useSystemWebView) {
            writeCookies(context, url);
        } else {
            writeX5Cookies(context, url);
        }
    }

    /**
     * Same guard and engine switch as syncCookies, but it writes the cookies without the login
     * value.
     */
    public void syncAnonymousCookies(Context context, String url) {
        if(context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if(useSystemWebView) {
            writeAnonymousCookies(context, url);
        } else {
            writeAnonymousX5Cookies(context, url);
        }
    }

    /**
     * Writes three cookies for the URL: appid from the package name, version from AppInfo, and
     * userLoginToken from LoginManager. Only the token cookie carries the explicit Domain and Path
     * attributes.
     */
    private void writeCookies(Context context,String url) {
        // CookieSyncManager.getInstance() throws unless createInstance has run first, so this line
        // must stay ahead of the sync call below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "appid="+context.getPackageName());
        cookieManager.setCookie(url, "version="+AppInfo.getVersionName());

        // With a stored cookie value T, the string set is
        // "userLoginToken=T;Domain=app.example;Path=/", and CookieManager reads the part after ';'
        // as attributes.
        cookieManager.setCookie(url, "userLoginToken="+ LoginManager.getInstance().getCookie()+getCookieDomainString());
        // Flushes the in-memory cookies to storage, so a page loaded right after sees them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * X5 copy of writeCookies. It must use the X5 cookie classes because the two engines keep
     * separate cookie stores.
     */
    private void writeX5Cookies(Context context,String url) {
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        com.tencent.smtt.sdk.CookieManager cookieManager=com.tencent.smtt.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "appid="+context.getPackageName());
        cookieManager.setCookie(url, "version="+AppInfo.getVersionName());

        cookieManager.setCookie(url, "userLoginToken="+ LoginManager.getInstance().getCookie()+getCookieDomainString());
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
    }

    /**
     * Same as writeCookies, but the token cookie is written with no value before its attributes,
     * which replaces any logged-in value for that domain and path.
     */
    private void writeAnonymousCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "appid="+context.getPackageName());
        cookieManager.setCookie(url, "version="+AppInfo.getVersionName());

        cookieManager.setCookie(url, "userLoginToken="+getCookieDomainString());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * X5 counterpart of writeAnonymousCookies, with the same createInstance-before-sync order.
     */
    private void writeAnonymousX5Cookies(Context context, String url) {
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        com.tencent.smtt.sdk.CookieManager cookieManager=com.tencent.smtt.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "appid="+context.getPackageName());
        cookieManager.setCookie(url, "version="+AppInfo.getVersionName());

        cookieManager.setCookie(url, "userLoginToken="+getCookieDomainString());
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
    }

    /**
     * The leading ';' lets this be appended straight after a name=value pair.
     */
    private String getCookieDomainString() {
        return  ";Domain=app.example;Path=/";
    }

    /**
     * Engine-neutral page callbacks. bind stores the concrete inner view as an Object, and each
     * default handler calls refreshState on it after an instanceof check. A subclass that
     * overrides a handler without calling super skips that refresh.
     */
    public static abstract class PageClient {

        private Object target;

        void bind(Object target) {
            this.target = target;
        }

        /**
         * Any exception from refreshState is printed and swallowed, so a refresh failure never
         * interrupts the engine's callback.
         */
        public void onLoadResource(SwitchWebView view, String url) {
            try {
                if (target instanceof MyWebview) {
                    ((MyWebview) target).refreshState();
                } else if (target instanceof X5WebView) {
                    ((X5WebView) target).refreshState();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void onUpdateVisitedHistory(SwitchWebView view, String url, boolean isReload) {
            try {
                if (target instanceof MyWebview) {
                    ((MyWebview) target).refreshState();
                } else if (target instanceof X5WebView) {
                    ((X5WebView) target).refreshState();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Subclasses must decide: true stops the engine from loading the URL itself, and false
         * lets it load.
         */
        public abstract boolean shouldOverrideUrlLoading(SwitchWebView view, String url);

        public void onPageStarted(SwitchWebView view, String url, Bitmap favicon) {
            try {
                if (target instanceof MyWebview) {
                    ((MyWebview) target).refreshState();
                } else if (target instanceof X5WebView) {
                    ((X5WebView) target).refreshState();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void onPageFinished(SwitchWebView view, String url) {
            try {
                if (target instanceof MyWebview) {
                    ((MyWebview) target).refreshState();
                } else if (target instanceof X5WebView) {
                    ((X5WebView) target).refreshState();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Engine-neutral chrome callbacks, using the same bound-target pattern as PageClient.
     * onJsPrompt and onShowFileChooser each have an overload per engine because their parameter
     * types differ.
     */
    public static abstract class ChromeClient {
        private Object target;
        void bind(Object target) {
            this.target = target;
        }
        public void onProgressChanged(SwitchWebView view, int newProgress) {
            try {
                if (target instanceof MyWebview) {
                    ((MyWebview) target).refreshState();
                } else if (target instanceof X5WebView) {
                    ((X5WebView) target).refreshState();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Only a bound MyWebview can handle this prompt. If handleJsPrompt returns true the prompt
         * counts as consumed; any other result or an exception falls through to false.
         */
        public boolean onJsPrompt(SwitchWebView view, String url, String message, String defaultValue, JsPromptResult result) {
            try {
                if (target instanceof MyWebview) {
                    if (((MyWebview) target).handleJsPrompt((MyWebview)target, url, message, defaultValue, result)) {
                        return true;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Returning false tells the engine the prompt was not handled, so it applies its own
            // default prompt behaviour.
            return false;
        }

        /**
         * X5 mirror of the overload above: it answers true only when the bound X5WebView's
         * handleJsPrompt does.
         */
        public boolean onJsPrompt(SwitchWebView view, String url, String message, String defaultValue, com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
            try {
                if (target instanceof X5WebView) {
                    if (((X5WebView) target).handleJsPrompt((X5WebView)target, url, message, defaultValue, result)) {
                        return true;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        public void onReceivedTitle(SwitchWebView view, String title) {
            try {
                if (target instanceof MyWebview) {
                    ((MyWebview) target).refreshState();
                } else if (target instanceof X5WebView) {
                    ((X5WebView) target).refreshState();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * By default no chooser is shown, and the false return tells the engine the callback was
         * not taken, so the engine handles the request itself.
         */
        public boolean onShowFileChooser(SwitchWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        public boolean onShowFileChooser(SwitchWebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        /**
         * The legacy chooser hooks do nothing by default and never call the callback; subclasses
         * that want uploads must override them.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        }

        public void openFileChooserWithAccept(ValueCallback<Uri> uploadMsg, String acceptType) {
        }


        public void openFileChooserWithAcceptType(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        }
    }
}
