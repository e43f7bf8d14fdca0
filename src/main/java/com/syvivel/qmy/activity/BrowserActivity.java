/*
 * Hosts one web page inside an activity. Intent extras read in initData set the flags, initViews
 * builds the header and pull-to-refresh, and bindData loads the page through setupWebView. The
 * WebClient and ChromeClient callbacks write back into shared activity fields: progress, title,
 * share data, the history list and the waiting file-chooser callbacks. A file upload runs from the
 * popup to the storage permission request, then PictureSelector, then onActivityResult, which
 * answers whichever ValueCallback is waiting. Back navigation goes through goBackInWebView before
 * closeBrowser finishes the activity, and the static open helpers build the launching intents.
 */
package com.syvivel.qmy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.AppPreferences;
import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.R;
import com.syvivel.qmy.dialog.ConfirmDialog;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.BaseShareEntity;
import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.entity.json.VersionEntity;
import com.syvivel.qmy.gson.JsBridge;
import com.syvivel.qmy.net.ApiUrls;
import com.syvivel.qmy.net.callback.ResponseCallback;
import com.syvivel.qmy.net.request.ApiRequest;
import com.syvivel.qmy.picker.PictureSelector;
import com.syvivel.qmy.popu.AddPicturePopup;
import com.syvivel.qmy.service.UpdateApkService;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.ToastUtils;
import com.syvivel.qmy.utils.network.NetworkUtils;
import com.syvivel.qmy.utils.network.WebViewUtils;
import com.syvivel.qmy.utils.network.X5Utils;
import com.syvivel.qmy.view.MySwipeRefreshLayout;
import com.syvivel.qmy.view.SwitchWebView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class BrowserActivity extends BaseFragmentActivity {


    public static final String SHOW_PROGRESS_KEY = "show_progress";
    // 页面打开时参数名
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    public static final String SHOW_TITLE_KEY = "show_title";
    public static final String USE_WEB_TITLE_KEY = "use_web_title";
    public static final String SHOW_REFRESH_KEY = "show_refresh";
    public static final String PULL_REFRESH_KEY = "pull_refresh";
    /**
     * Boolean extra; when true, bindData runs checkAppVersion after starting the page load.
     */
    public static final String UPDATE_VERSION_KEY = "is_update_version";
    /**
     * Parcelable BaseShareEntity extra; when present its fields preset the share data and set
     * fromShare, so later page starts keep that data.
     */
    public static final String SHARE_DATA_KEY = "share_data";

    private static final String QUERY_SEPARATOR = "?";  // URL query参数分隔符
    private static final int REQUEST_PICK_FILE = 1;  // 选择相关请求码
    private static final int REQUEST_PICK_FILES = 2;  // 选择相关请求码
    /**
     * Request code for a child screen; onActivityResult re-syncs cookies when it comes back with
     * result 501, and reloads only if JsBridge reports a sub-grid selection.
     */
    protected static final int REQUEST_WEB_REFRESH = 102;
    /**
     * Only this code lets onRequestPermissionsResult resume a pending picture pick.
     */
    protected static final int REQUEST_STORAGE_PERMISSION = 101;

    protected String title;
    protected String url;

    protected SwitchWebView webView;
    protected MySwipeRefreshLayout refreshLayout;
    /**
     * When true, WebClient.onPageStarted leaves the share data and custom title as they are
     * instead of clearing them on navigation.
     */
    protected boolean fromShare = false;
    protected boolean showTitle = true;
    protected boolean useWebTitle = true;
    protected boolean showProgress = true;
    protected boolean showNavigation = true;
    protected boolean showRefresh = false;
    protected boolean pullRefresh = false;
    /**
     * Set by the refresh button just before reload so that page start keeps the share data and
     * custom title; onPageFinished resets it.
     */
    protected boolean forceReload = false;
    protected boolean isUpdateVersion = false;

    /**
     * URLs in load order: the start URL added by bindData, then every URL passed to
     * shouldOverrideUrlLoading; goBackInWebView pops from the end when X5 is not ready.
     */
    protected ArrayList<String> history = new ArrayList<String>();
    /**
     * Single-Uri callback from the older openFileChooser variants; filesCallback below is the
     * array form from onShowFileChooser. Each is answered once and then set to null.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;
    /**
     * Last selection from the picker, passed back to PictureSelector as its origin on the next
     * pick.
     */
    private ArrayList<String> selectedPaths;
    private boolean cameraMode = false;
    private int pendingPickRequestCode;  // 等待存储权限的选择请求码
    /**
     * Camera-or-album choice saved while storage permission is being asked, reused when the grant
     * arrives.
     */
    private boolean pendingPickCamera;
    private boolean picking;  // 选择页已打开，由onActivityResult应答
    protected boolean cacheEnabled = false;
    protected String shareTitle;
    protected String shareContent;
    protected String shareUrl;
    protected String shareImageUrl;
    protected String customTitle;
    protected String subtitle;
    protected String currentPageTitle;

    private AddPicturePopup picturePopup;
    /**
     * URL to open in a new BrowserActivity on the next onResume; cleared once opened.
     */
    private String pendingUrl;

    private ConfirmDialog exitDialog;
    private JsBridge jsBridge;

    @Override
    protected void initData() {
        // Missing extras keep defaults: title, progress and web title shown; refresh button, pull
        // refresh and version check off.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString(URL_KEY);
            title = bundle.getString(TITLE_KEY);
            showTitle = bundle.getBoolean(SHOW_TITLE_KEY, true);
            showRefresh = bundle.getBoolean(SHOW_REFRESH_KEY, false);
            showProgress = bundle.getBoolean(SHOW_PROGRESS_KEY, true);
            pullRefresh = bundle.getBoolean(PULL_REFRESH_KEY, false);
            useWebTitle = bundle.getBoolean(USE_WEB_TITLE_KEY, true);
            isUpdateVersion =bundle.getBoolean(UPDATE_VERSION_KEY,false);
            BaseShareEntity shareEntity = bundle.getParcelable(SHARE_DATA_KEY);
            if(null != shareEntity){
                setShareData(shareEntity.getTitle(),shareEntity.getContent(),shareEntity.getUrl(),shareEntity.getImageUrl());
                fromShare = true;
            }
        }
        // Without a URL there is nothing to load, so the activity is finished.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // right1 stays null unless showRefresh is set, so the header gets no refresh icon; the
        // share icon always takes the second right slot.
        String right1 = null;
        if (showRefresh) {
            right1 = ToastUtils.getString(R.string.ic_refresh);
            setTitleSize(18);
        }
        initPage(R.layout.activity_browser, title, right1, ToastUtils.getString(R.string.ic_share_blod));

        View header = findViewById(R.id.header);
        if (showTitle) {
            header.setVisibility(View.VISIBLE);
        }else {
            header.setVisibility(View.GONE);
        }
        webView = (SwitchWebView) findViewById(R.id.web_view);

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // With pull refresh, the swipe only starts while the page is scrolled to the top, and a
        // pull reloads it. Otherwise the layout is disabled, which also makes onBackPressed skip
        // its refreshing check.
        if (pullRefresh) {
            refreshLayout.setCanChildScrollUpCallback(new MySwipeRefreshLayout.ChildScrollUpCallback() {
                @Override
                public boolean isChildAtTop() {
                    return isWebAtTop();
                }
            });
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });
        } else {
            refreshLayout.setEnabled(false);
        }
        initStatusBar();
    }

    protected void initStatusBar() {
        X5Utils.hideX5Overlays(this,true);
    }

    @Override
    protected void bindData() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setupWebView(url);
        // The start URL seeds history so goBackInWebView can step back to it and restore the
        // intent title.
        history.add(url);

        // Pull refresh uses the swipe spinner as its indicator, so the progress indicator is
        // turned off for later page starts.
        if (pullRefresh) {
            showProgress = false;
        }
        if(isUpdateVersion){
            checkAppVersion();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:  // 返回按钮
                closeOnLeftClick();
                break;
            case R.id.right1:
                // Setting forceReload before reload keeps the current share data and custom title
                // through the reload (see onPageStarted).
                forceReload = true;
                webView.reload();
                break;
            case R.id.right2:  // 分享按钮
                // Sharing needs both a title and content; the URL and image may be null.
                if(!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)) {
                    UmengShareActivity.start(BrowserActivity.this, new BaseShareEntity(shareTitle, shareContent, shareUrl, shareImageUrl,R.drawable.ic_launcher));
                }else{
                    ToastUtils.show(R.string.cm_no_share_content);
                }
                break;
        }
    }

    /**
     * Adds a src query parameter built from the request source and the version code; for example,
     * source "x" and version code 12 give src=x_12.
     */
    public static String appendCommonParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("src", BaseEntity.getRequestSrc() + "_" + AppInfo.getVersionCode());
        return NetworkUtils.buildUrlWithParams(url, params);
    }

    public void setShareData(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.shareImageUrl = shareImageUrl;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public SwitchWebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        // 下拉刷新图标或加载进度显示时，将其隐藏，否则返回上一页
        if (refreshLayout != null && ((refreshLayout.isEnabled() && refreshLayout.isRefreshing()) || progressShowing)) {
            refreshLayout.setRefreshing(false);
            hideProgress();
        } else {
            // Otherwise steps back within the page and finishes the activity only when
            // goBackInWebView reports there is nowhere to go; exceptions are printed, not
            // rethrown.
            try {
                if (!goBackInWebView()) {
                    closeBrowser();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Re-syncs cookies for the page currently shown each time the activity comes back to
            // the foreground.
            syncCookies(this, webView.getUrl());
        }
        // An array chooser still waiting while no picker screen is open is answered with null,
        // which ends that chooser request.
        if (filesCallback != null && !picking) {
            filesCallback.onReceiveValue(null);
            filesCallback = null;
        }
        openPendingUrl();
    }

    public boolean goBackInWebView() {
        // The query part is stripped before comparing, so "…/cart?id=3" is matched as "…/cart".
        final String currentUrl = webView.getUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            String tempUrl = currentUrl;
            if (currentUrl.contains(QUERY_SEPARATOR)) {
                tempUrl = currentUrl.substring(0, currentUrl.indexOf(QUERY_SEPARATOR));
            }
            // On these app pages, back asks whether to exit the app instead of navigating. The web
            // history is cleared, and true is returned so the caller does not close the activity.
            if (tempUrl.equals(AppConfig.loginUrl) ||
                    tempUrl.equals(AppConfig.cartListUrl) ||
                    tempUrl.equals(AppConfig.myInfoUrl) ||
                    tempUrl.equals(AppConfig.kefuUrl) ||
                    tempUrl.equals(AppConfig.productViewUrl)
                    ) {
                showExitDialog();
                webView.clearHistory();
                return true;
            }
        }
        // When X5 is ready, the web view's own back stack is used directly.
        if (webView != null && webView.canGoBack()) {
            if (X5Utils.isX5Ready()) {
                webView.goBack();
                return true;
            }
            // Otherwise it replays the recorded list: it hands the last URL to handleUrl and steps
            // back once more if the view is already on it. It then pops the entry and restores the
            // intent title when that entry was the start URL.
            if (history != null && history.size() > 0) {
                final String lastUrl = history.get(history.size() - 1);
                WebViewUtils.handleUrl(this, webView, lastUrl);
                if (lastUrl.equals(webView.getUrl())) {
                    webView.goBack();
                }
                history.remove(history.size() - 1);
                if (lastUrl.equals(url)) setTitle(title);
                return true;
            }
        }
        // False tells the caller there is no page to go back to, so it closes the browser.
        return false;
    }

    @Override
    public void onDestroy() {
        hideProgress();
        if (webView != null) {
            // The web view is detached from its parent and its clients are cleared before being
            // destroyed, so no page callbacks reach the activity during teardown; errors from
            // destroyWebView are only printed.
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(webView);
            }
            currentPageTitle = null;

            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();

            try{
                webView.destroyWebView();
            }catch (Throwable ex) {
                ex.printStackTrace();
            }

            webView = null;
        }
        super.onDestroy();
    }

    protected void closeBrowser() {
        if (webView != null) {
            // Clears the web cache and calls syncAnonymousCookies for the start URL before
            // leaving.
            webView.clearCache(true);
            removeCookies(this, url);
        }
        closeInputMethod(findViewById(R.id.left));
        // Result code 502 is what callers that started this screen via openForResult receive.
        setResult(502);

        finish();
    }

    /**
     * Same back sequence as the non-refreshing branch of onBackPressed.
     */
    private void handleBackPress() {
        try {
            if (!goBackInWebView()) {
                closeBrowser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header back button closes the browser outright, without stepping back through web
     * history.
     */
    private void closeOnLeftClick() {
        try {
            closeBrowser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isWebAtTop() {
        // A missing web view counts as being at the top.
        return webView == null || webView.getWebScrollY() == 0;
    }

    /**
     * Posts the title change to the UI thread so it can be called from any thread; unlike
     * updateTitle, it does not store the title in the title field.
     */
    public void updateTitleOnUiThread(final String title) {
        if (!showTitle) return;
        runOnUiThread(new Runnable() {
            @SuppressWarnings({"unused", "deprecation"})
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
    }

    /**
     * Stores the page title in the title field, so later setTitle(title) calls in onPageFinished
     * and goBackInWebView show this web title rather than the intent title.
     */
    private void updateTitle(String title) {
        if (!showTitle) return;
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            setTitle(title);
        }
    }

    protected void syncCookies(final Context context, String url) {
        webView.syncCookies(context, url);
    }

    protected void removeCookies(final Context context, String url) {
         // Delegates to the web view's anonymous cookie sync for the given URL.
         webView.syncAnonymousCookies(context,url);
    }

    protected void setupWebView(String url) {
        if (webView == null) return;
        // Cache settings, the JS bridge and cookies are all set up before loadUrl, so the first
        // request already carries cookies and the page can reach the bridge.
        webView.requestFocus();

        webView.setupWebViewCache(this, cacheEnabled);
        jsBridge = new JsBridge(this, null, url);
        // Page scripts reach the bridge under the name AppInterfaceToJs; onPageStarted keeps its
        // page URL current.
        webView.addJavascriptInterface(jsBridge, "AppInterfaceToJs");
        syncCookies(this, url);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.loadUrl(url);
    }

    protected void onPageLoaded(SwitchWebView view, String url) {
        // 供子类重写
    }

    protected boolean shouldInterceptUrl(String url) {
        // 供子类重写，返回true表示已拦截
        return false;
    }

    /**
     * Feeds page lifecycle events into the activity's progress, title, share data and history
     * state.
     */
    public class WebClient extends SwitchWebView.PageClient {
        @Override
        public void onPageStarted(SwitchWebView view, String url, Bitmap favicon) {
            // The bridge learns the new page URL before any other work for that page.
            jsBridge.setPageUrl(url);
            syncCookies(BrowserActivity.this, url);
            super.onPageStarted(view, url, favicon);
            if (showProgress) {
                showProgress();
            }

            // On an ordinary navigation, the previous page's share data and custom title are
            // discarded; they are kept on a forced reload or when the screen was opened with share
            // data.
            if (!forceReload && !fromShare) {
                setShareData(null, null, null, null);
                setCustomTitle(null);
            }
        }

        @Override
        public void onPageFinished(SwitchWebView view, String url) {
            syncCookies(BrowserActivity.this, url);
            super.onPageFinished(view, url);
            hideProgress();
            // The swipe spinner is stopped on every finished load, whether or not a pull started
            // it.
            refreshLayout.setRefreshing(false);

            // With web titles, the page's own title is shown; otherwise the intent title is
            // restored only when the finished page is the start URL.
            if (useWebTitle) {
                updateTitle(view.getTitle());
            } else {
                if (BrowserActivity.this.url.equals(url)) {
                    setTitle(title);
                }
            }
            forceReload = false;

            onPageLoaded(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(SwitchWebView view, String url) {
            // Every requested URL is recorded before the subclass hook runs, so intercepted URLs
            // still land in history; WebViewUtils.handleUrl makes the final decision otherwise.
            history.add(url);

            if (shouldInterceptUrl(url)) {
                return true;
            }

            return WebViewUtils.handleUrl(BrowserActivity.this, view, url);
        }
    }

    public class ChromeClient extends SwitchWebView.ChromeClient {

        @Override
        public void onProgressChanged(SwitchWebView view, int newProgress) {

        }

        @Override
        @SuppressWarnings({"unused", "deprecation"})
        public void onReceivedTitle(SwitchWebView view, String title) {
            // The raw title is always kept in currentPageTitle, while the title bar changes only
            // when web titles are enabled.
            currentPageTitle = title;
            if (useWebTitle) {
                updateTitle(view.getTitle());
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(
                SwitchWebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // The array callback is stored and the popup is anchored to the activity's web view.
            // Returning true commits the activity to answering the callback later, in
            // onActivityResult.
            filesCallback = filePathCallback;
            showPicturePopup(BrowserActivity.this.webView, REQUEST_PICK_FILES, cameraMode);
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            // The older chooser variants all share one single-Uri path and ignore the accept type
            // and capture hints.
            BrowserActivity.this.openFileChooser(uploadFile);
        }

        @Override
        public void openFileChooserWithAccept(ValueCallback<Uri> uploadFile, String acceptType) {
            BrowserActivity.this.openFileChooser(uploadFile);
        }

        @Override
        public void openFileChooserWithAcceptType(ValueCallback<Uri> uploadFile,
                                                  String acceptType, String capture) {
            BrowserActivity.this.openFileChooser(uploadFile);
        }
    }

    private void openFileChooser(ValueCallback<Uri> uploadFile) {
        fileCallback = uploadFile;
        showPicturePopup(webView, REQUEST_PICK_FILE, cameraMode);
    }

    private void showPicturePopup(View clickView, final int requestCode, final boolean isCameraMode) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) return;
        // The popup is created once and reused, but its listener is replaced on each call so
        // button clicks carry the latest request code.
        if (picturePopup == null) {
            picturePopup = new AddPicturePopup(this);
        }
        picturePopup.setPopupListener(new AddPicturePopup.PopupListener() {
            @Override
            public void onCameraClick(PopupWindow popupWindow) {
                requestStoragePermissionAndPick(true, requestCode, isCameraMode);
            }

            @Override
            public void onAlbumClick(PopupWindow popupWindow) {
                requestStoragePermissionAndPick(false, requestCode, isCameraMode);
            }

            @Override
            public void onCancel() {
                // Cancelling the popup is fed through onActivityResult as RESULT_CANCELED, so the
                // waiting callback is answered with null.
                onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            }
        });

        picturePopup.show(clickView);
    }

    public void setCameraMode(boolean cameraMode) {
        this.cameraMode = cameraMode;
    }

    private void requestStoragePermissionAndPick(boolean useCamera, int requestCode, boolean useSelectOrTakePhotoLib) {
        // On API 16 and up, without read permission, it asks first and saves the request code and
        // camera choice; onRequestPermissionsResult then calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_PERMISSION);
            pendingPickRequestCode = requestCode;
            pendingPickCamera = useCamera;
        } else {
            // picking marks an open selector screen, so onResume does not answer the chooser with
            // null meanwhile; onActivityResult clears it.
            picking = true;
            // Picks a single image (camera only when useCamera is set) with a size of 480 and no
            // crop, passing the previous selection as origin; the result returns to
            // onActivityResult under requestCode.
            PictureSelector.create()
                    .showCamera(useCamera)
                    .cameraOnly(useCamera)
                    .single()
                    .origin(selectedPaths)
                    .useSelectLib(useSelectOrTakePhotoLib)
                    .useTakePhotoLib(useSelectOrTakePhotoLib)
                    .imageSize(480)
                    .enableCrop(false)
                    .start(this, requestCode);
        }
    }

    private void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        // When a rationale is due, a dialog explains first. Its OK button requests the permission,
        // and Cancel feeds a synthetic denial into onRequestPermissionsResult so the pick is
        // cancelled.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BrowserActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A pendingPickRequestCode of 0 means no pick is waiting (the pick codes are 1 and 2). It
        // is cleared before acting, so a repeated result cannot restart the same pick.
        if (requestCode == REQUEST_STORAGE_PERMISSION && pendingPickRequestCode != 0) {
            int pickRequestCode = pendingPickRequestCode;
            pendingPickRequestCode = 0;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant, the saved camera choice is reused, while cameraMode is read again
                // at this moment.
                requestStoragePermissionAndPick(pendingPickCamera, pickRequestCode, cameraMode);
            } else {
                // A denial or an empty result array cancels the pick, so the waiting callback
                // receives null.
                onActivityResult(pickRequestCode, RESULT_CANCELED, null);
            }
        }
    }

    public void callJsFunction(final String values) {
        if (webView == null) return;
        // 转义后放入单引号字符串，避免参数改变脚本
        final String safeValues = values == null ? null : values.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the JsBridge callback with the escaped value as a single-quoted string
                // argument, so it's becomes 'it\'s'; this runs on the UI thread, which loadUrl
                // requires.
                webView.loadUrl("javascript:" + JsBridge.getCallbackName() + "('"+safeValues+"')");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including codes that have nothing to do with picking.
        picking = false;
        switch (requestCode) {
            case REQUEST_PICK_FILE:
                if (fileCallback != null) {
                    Uri result = null;
                    if (resultCode == RESULT_OK && data != null) {
                        selectedPaths = data.getStringArrayListExtra("select_result");
                        if (selectedPaths != null && selectedPaths.size() > 0) {
                            String path = selectedPaths.get(0);
                            if (!TextUtils.isEmpty(path)) {
                                result = Uri.parse("file:///" + path);

                            }
                        }
                    }
                    // The callback is answered even on cancel or an empty selection (with null),
                    // then dropped so it cannot be answered twice.
                    try {
                        fileCallback.onReceiveValue(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fileCallback = null;
                }
                break;
            case REQUEST_PICK_FILES:
                if (filesCallback != null) {
                    // Same as the single-file case, but the lone URI is wrapped in a one-element
                    // array, or null when nothing was picked.
                    Uri[] results = null;
                    if (resultCode == RESULT_OK && data != null) {
                        selectedPaths = data.getStringArrayListExtra("select_result");
                        if (selectedPaths != null && selectedPaths.size() > 0) {
                            String path = selectedPaths.get(0);
                            if (!TextUtils.isEmpty(path)) {
                                results = new Uri[]{Uri.parse("file:///" + path)};
                            }
                        }
                    }
                    try {
                        filesCallback.onReceiveValue(results);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filesCallback = null;
                }
                break;
            case REQUEST_WEB_REFRESH:
                // Only result 501 from the child screen triggers the cookie re-sync.
                if (resultCode == 501) {
                    syncCookies(this, webView.getUrl());
                    if (JsBridge.isSubGridSelected()) {
                        webView.reload();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setPendingUrl(String url) {
        pendingUrl = url;
    }

    private void openPendingUrl() {
        if (!TextUtils.isEmpty(pendingUrl)) {
            open(this, pendingUrl);
            pendingUrl = null;
        }
    }

    // ===================================页面打开方法========================================== //

    public static void open(Activity activity, String url){
        // Opens with an empty title, so bindData sets no title and a web title can take its place.
        openWithTitle(activity,url,"");
    }

    /**
     * Sets only the URL, title visibility and version-check flag; every other option keeps its
     * initData default.
     */
    public static void openWithFlags(Activity activity, String url,boolean isShowTitle,boolean isUpdateVersion){
        if (activity == null) {
            return;
        }
        // A null or whitespace-only URL shows an invalid-URL toast instead of launching.
        if (url != null && url.trim().length() > 0) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra(URL_KEY, url);
            intent.putExtra(SHOW_TITLE_KEY,isShowTitle);
            intent.putExtra(UPDATE_VERSION_KEY, isUpdateVersion);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(R.string.cm_invalid_url);
        }
    }

    /**
     * Same extras as openWithFlags, but started for a result; closeBrowser answers with 502.
     */
    public static void openForResult(Activity activity, String url, boolean isShowTitle, boolean isUpdateVersion, int requestCode){
        if (activity == null) {
            return;
        }
        if (url != null && url.trim().length() > 0) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra(URL_KEY, url);
            intent.putExtra(SHOW_TITLE_KEY, isShowTitle);
            intent.putExtra(UPDATE_VERSION_KEY, isUpdateVersion);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.show(R.string.cm_invalid_url);
        }
    }

    public static void openWithTitle(Activity activity, String url, String title) {
        if (activity == null) {
            return;
        }
        if (url != null && url.trim().length() > 0) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra(URL_KEY, url);
            intent.putExtra(TITLE_KEY, title);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(R.string.cm_invalid_url);
        }
    }

    public static void openWithOptions(Activity activity, String url, String title,
                                        boolean useWebTitle, boolean pullRefresh, boolean showRefresh) {
        startWebPage(activity, BrowserActivity.class, url, title, useWebTitle, pullRefresh, showRefresh);
    }

    /**
     * pageClass lets subclasses launch themselves with the same extras and URL validation.
     */
    protected static void startWebPage(Activity activity, Class pageClass, String url, String title,
                                       boolean useWebTitle, boolean pullRefresh, boolean showRefresh) {
        if (activity == null) {
            return;
        }
        if (url != null && url.trim().length() > 0) {
            Intent intent = new Intent(activity, pageClass);
            intent.putExtra(URL_KEY, url);
            intent.putExtra(TITLE_KEY, title);
            intent.putExtra(USE_WEB_TITLE_KEY, useWebTitle);
            intent.putExtra(PULL_REFRESH_KEY, pullRefresh);
            intent.putExtra(SHOW_REFRESH_KEY, showRefresh);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(R.string.cm_invalid_url);
        }
    }

    public static void openWithRefresh(Activity activity, String url, boolean pullRefresh, boolean showTitle, boolean showRefresh) {
        if (activity == null) {
            return;
        }
        if (url != null && url.trim().length() > 0) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra(URL_KEY, url);
            // Web titles are always on for pages opened this way.
            intent.putExtra(USE_WEB_TITLE_KEY, true);
            intent.putExtra(SHOW_TITLE_KEY, showTitle);
            intent.putExtra(PULL_REFRESH_KEY, pullRefresh);
            intent.putExtra(SHOW_REFRESH_KEY, showRefresh);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(R.string.cm_invalid_url);
        }
    }
    
    // ===================================页面提示========================================== //

    private void showExitDialog() {
        // The dialog is created once and reused; if it is already showing, the call returns, so
        // repeated back presses do not stack dialogs.
        if (exitDialog == null) {
            exitDialog = ConfirmDialog.create(BrowserActivity.this);
        }else{
            if (exitDialog.isShowing()) return;
        }
        exitDialog.setTitle(BrowserActivity.this.getResources().getString(R.string.cm_exit_hint));
        exitDialog.setMessage(R.string.cm_exit_confirm);
        // Confirming exits the whole app through MainApplication.exitApp; any exception there is
        // swallowed.
        exitDialog.setPositiveButton(R.string.cm_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    dialog.dismiss();
                    MainApplication.exitApp();
                }catch (Exception ex){
                }
            }
        });
        exitDialog.setNegativeButton(R.string.cm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    // ===================================版本检查========================================== //

    private void checkAppVersion() {
        // Sends the public params plus the lower-cased channel and version_type 1 to the version
        // endpoint.
        final VersionEntity versionEntity=new VersionEntity();
        final HashMap<String, String> param = BaseEntity.createPublicParams();
        String url= ApiUrls.buildUrl(ApiUrls.BASE_URL,"/no/qmy/getQmyVersion");
        param.put("channel", AppInfo.getChannel().toLowerCase());
        param.put("version_type", "1");
        new ApiRequest(url, tag, param, versionEntity, 0).build().execute(new ResponseCallback(){
            @Override
            public void onResponse(IEntity entity, int status) {
                VersionEntity versionEntity = (VersionEntity)entity;
                if (versionEntity == null) return;

                // Only state 200 with data is considered, and an update is offered only when the
                // server version is above the installed version code.
                if(versionEntity.getState() == 200 && versionEntity.getData() != null) {
                    final String url = versionEntity.getData().getUrl();
                    final int newVersion = versionEntity.getData().getVersion();
                    int oldVersion = AppInfo.getVersionCode();
                    if (oldVersion < newVersion) {
                        // A force value of 1 shows the dialog as a forced update, with no way to
                        // cancel it.
                        if(versionEntity.getData().getForce() == 1){
                            showUpdateDialog(url,newVersion,true,versionEntity.getData().getVersionDesc());
                        }else{
                            int oldRemindUpdateVersion = AppPreferences.getOldRemindUpdateVersion();
                            boolean remindMode = AppPreferences.isUpdateRemindMode();
                            // An optional update is skipped only when remind mode is on and this
                            // version was already offered; with the last reminded version at 30,
                            // server version 30 shows nothing while 31 shows the dialog.
                            if (!remindMode || (newVersion > oldRemindUpdateVersion)){
                                showUpdateDialog(url,newVersion,false,versionEntity.getData().getVersionDesc());
                            }
                        }
                    }
                }
            }
            @Override
            public void onAfter(int status) {
                // Runs after the request ends, whatever its outcome, so the progress indicator is
                // hidden.
                hideProgress();
            }
            @Override
            public void onError(Call call, Exception e, int status) {
            }
        });
    }


    public void showUpdateDialog(final String url, final int version, final boolean forceUpdated,String desc){
        final ConfirmDialog dialog = ConfirmDialog.create(BrowserActivity.this);
        // A forced update replaces Cancel with Exit and has no remind checkbox.
        int negativeTextRes = R.string.cm_cancel;
        if(forceUpdated){
            negativeTextRes=R.string.cm_exit;
        } else {
            dialog.setCheckBoxText(R.string.cm_update_remind);
        }
        dialog.setTitleWithGravity(ToastUtils.getString(R.string.cm_version_update), Gravity.LEFT);

        // The description is split on single spaces, with each piece on its own line: "Fix bugs
        // Faster" becomes "Fix\nbugs\nFaster".
        String[] descUnit = desc.split(" ");

        StringBuilder lastDesc = new StringBuilder();

        for(int u_idx=0;u_idx< descUnit.length;u_idx++){
            lastDesc.append(descUnit[u_idx]);
            if(u_idx != (descUnit.length-1)){
                lastDesc.append("\n");
            }
        }
        // A hint is appended when the device is not on Wi-Fi.
        if(!NetworkUtils.isWifiConnected()){
            lastDesc.append(ToastUtils.getString(R.string.cm_version_update_wifi_hint));
        }

        dialog.setMessageWithGravity(lastDesc.toString(), Gravity.LEFT);
        dialog.setPositiveButton(R.string.cm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                // The checkbox state and this version are saved, and they feed the remind check in
                // checkAppVersion; download then starts through UpdateApkService.
                AppPreferences.setUpdateRemindMode(dialog.isCheckBoxChecked());
                AppPreferences.setOldRemindUpdateVersion(version);
                UpdateApkService.startDownload(BrowserActivity.this, url);
            }
        });
        dialog.setNegativeButton(negativeTextRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                // For a forced update, declining exits the app and kills the process.
                if (forceUpdated) {
                    MainApplication.exitApp();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                AppPreferences.setUpdateRemindMode(dialog.isCheckBoxChecked());
                AppPreferences.setOldRemindUpdateVersion(version);
            }
        });
        // A forced dialog cannot be dismissed with back or by tapping outside it.
        dialog.setCancelable(!forceUpdated);
        dialog.show();
    }
}
