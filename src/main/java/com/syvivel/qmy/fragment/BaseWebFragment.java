/*
 * Hosts a SwitchWebView page with a title bar, a share button and optional pull-to-refresh, and
 * routes the web view's page and chrome callbacks back into the fragment. Options stored through
 * setLoadOptions or setLoadOptionsBasic decide whether the title bar shows, whether swipe refresh
 * works, whether the web view is paused on stop, and whether navigation is held to the one url.
 * initListeners runs setupWebView, which installs a JsBridge, syncs cookies, attaches the clients
 * and loads the url. Each page start wipes the share data, and the public setShareInfo and
 * updateShareButton refill it. A list of overridden urls backs the back button when X5Utils
 * reports not ready, and releaseWebView tears the web view down and nulls it.
 */
package com.syvivel.qmy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.BrowserActivity;
import com.syvivel.qmy.activity.UmengShareActivity;
import com.syvivel.qmy.entity.BaseShareEntity;
import com.syvivel.qmy.gson.JsBridge;
import com.syvivel.qmy.utils.ToastUtils;
import com.syvivel.qmy.utils.network.WebViewUtils;
import com.syvivel.qmy.utils.network.X5Utils;
import com.syvivel.qmy.view.MySwipeRefreshLayout;
import com.syvivel.qmy.view.SwitchWebView;

import java.util.ArrayList;

public class BaseWebFragment extends BaseFragment {

    /**
     * Page address used by setupWebView, pull-to-refresh and loadUrl. goBackInWebView compares
     * history entries against it to decide when to restore the title.
     */
    protected String url;
    /**
     * All four are reset to null at every page start. A share click needs only title and
     * description, but updateShareButton also needs the image url before it shows the button.
     */
    protected String shareTitle, shareDesc, shareImageUrl, shareUrl;
    public static final int MODE_NORMAL = 1;
    /**
     * In this mode onStop pauses the web view, and onResume resumes and reloads it. Any other
     * value, including MODE_NORMAL or the field's default of 0, leaves the page running while
     * stopped.
     */
    public static final int MODE_PAUSE_ON_STOP = 2;
    protected String fallbackTitle;
    /**
     * Set to null by releaseWebView, so methods that can run afterward check it first.
     */
    protected SwitchWebView webView;
    /**
     * Last non-empty title written by applyTitle. goBackInWebView writes it to the title bar again
     * when going back to the starting url.
     */
    private String currentTitle;

    private Activity activity;
    private View shareButton;

    private TextView titleText;
    private String customTitle;

    protected MySwipeRefreshLayout refreshLayout;
    /**
     * When true, the title from onReceivedTitle and onPageFinished replaces the title bar text.
     */
    protected boolean updateTitleFromPage = false;
    /**
     * These three flags are read in createView and in shouldOverrideUrlLoading. Changing them
     * after the view exists does not affect the current title bar or refresh setup.
     */
    protected boolean refreshEnabled = true;
    protected boolean titleBarVisible = true;
    protected boolean singleUrlMode = false;

    /**
     * Holds the starting url plus each url that passes through shouldOverrideUrlLoading.
     * goBackInWebView pops from its end when X5 isn't ready.
     */
    private ArrayList<String> history = new ArrayList<>();
    private View rootView;
    private int mode;

    @Override
    protected void initArguments() {
        // url is replaced by the value BrowserActivity.appendCommonParams returns for it. A later
        // setLoadOptions call stores its url as given.
        url = BrowserActivity.appendCommonParams(url);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflateLayout(R.layout.fragment_web, inflater, null, null, "", ToastUtils.getString(R.string.ic_share_blod));
        View titleBar = rootView.findViewById(R.id.title);
        // titleBarVisible is read only here, so it must be set before the view is created.
        if (titleBarVisible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        titleText = (TextView) rootView.findViewById(R.id.tv_center);
        shareButton = rootView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        // Starts hidden. updateShareButton shows it once title, description and image url are all
        // non-empty.
        shareButton.setVisibility(View.GONE);
        webView = (SwitchWebView) rootView.findViewById(R.id.web_view);
        refreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        if (refreshEnabled) {
            // The refresh layout queries isWebAtTop through this callback. The pull gesture
            // therefore depends on the page scroll being 0, or on the web view being gone.
            refreshLayout.setCanChildScrollUpCallback(new MySwipeRefreshLayout.ChildScrollUpCallback() {
                @Override
                public boolean isChildAtTop() {
                    return isWebAtTop();
                }
            });
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh reloads the starting url, not whatever page is currently shown.
                    // onPageFinished stops the spinner.
                    webView.loadUrl(url);
                }
            });
        } else {
            // A disabled layout also makes onPageFinished and handleBackPressed skip their spinner
            // handling.
            refreshLayout.setEnabled(false);
        }
        X5Utils.hideX5Overlays(getActivity(), false);

        return rootView;
    }

    /**
     * Only stores the values. setLoadOptionsBasic does the same but leaves singleUrlMode
     * unchanged.
     */
    public void setLoadOptions(String url, boolean titleBarVisible, boolean refreshEnabled,
                               int mode, boolean singleUrlMode) {
        this.url = url;
        this.refreshEnabled = refreshEnabled;
        this.titleBarVisible = titleBarVisible;
        this.mode = mode;
        this.singleUrlMode = singleUrlMode;
    }

    public void setLoadOptionsBasic(String url, boolean titleBarVisible, boolean refreshEnabled, int mode) {
        this.url = url;
        this.refreshEnabled = refreshEnabled;
        this.titleBarVisible = titleBarVisible;
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isWebAtTop() {
        // A missing web view counts as scrolled to the top.
        return webView == null || webView.getWebScrollY() == 0;
    }

    public void loadInitialUrl() {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListeners() {
        // The cached activity is used for cookies, web view setup and sharing. Until this runs it
        // is null, and loadUrl returns early.
        activity = getActivity();
        setupWebView(url);
        // Seeds history with the starting url so back navigation can return to it.
        history.add(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.share:
                // Sharing needs only title and description. Image and url may be null and are
                // passed on as they are.
                if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareDesc)) {
                    ToastUtils.show(R.string.cm_no_share_content);
                } else {
                    BaseShareEntity shareEntity = new BaseShareEntity(shareTitle, shareDesc, shareImageUrl, shareUrl, R.drawable.ic_launcher);
                    UmengShareActivity.start(activity, shareEntity);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            // Cookies are synced again for the page currently shown.
            syncCookies(activity, webView.getUrl());
        }
        // Matches onStop: in MODE_PAUSE_ON_STOP the page was paused, so here it is resumed and
        // then reloaded.
        if (MODE_PAUSE_ON_STOP == mode && null != webView) {
            webView.onResume();
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (MODE_PAUSE_ON_STOP == mode) {
            pauseWebView();
        }
    }

    public void pauseWebView() {
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseWebView();
    }

    @Override
    public void loadUrl() {
        // Returns silently until initListeners has cached the activity, or when url is empty.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        syncCookies(activity, url);
        webView.loadUrl(url);
    }

    public void updateShareButton() {
        if (getActivity() == null) {
            return;
        }
        // The visibility change is posted to the UI thread, so this may be called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == shareButton) {
                    return;
                }
                // The share button is visible only when title, description and image url are all
                // non-empty. A missing image url hides it even though onClick would still share.
                if (!TextUtils.isEmpty(shareTitle)
                        && !TextUtils.isEmpty(shareDesc)
                        && !TextUtils.isEmpty(shareImageUrl)) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stores the values only. Call updateShareButton afterward to update the button.
     */
    public void setShareInfo(String title, String desc, String imageUrl, String url) {
        shareTitle = title;
        shareDesc = desc;
        shareImageUrl = imageUrl;
        shareUrl = url;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setFallbackTitle(String title) {
        fallbackTitle = title;
    }

    public SwitchWebView getWebView() {
        return webView;
    }

    @Override
    public boolean handleBackPressed() {
        // A back press during a refresh only stops the spinner and the loading indicator, and
        // counts as handled.
        if (refreshLayout != null && refreshLayout.isEnabled() && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            hideLoading();
            return true;
        }
        try {
            // After that, web history is tried before the superclass handling. Any exception makes
            // the press count as unhandled.
            boolean back = goBackInWebView();
            if (back) {
                return back;
            }
            return super.handleBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 网页后退
     * @return True表示网页完成了后退 False表示页面不能继续后退
     * */
    public boolean goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            // When X5 is ready, the web view's own history is used.
            if (X5Utils.isX5Ready()) {
                webView.goBack();
                return true;
            } else {
                // Otherwise the last history entry is passed to WebViewUtils.handleUrl, goBack
                // runs if the web view now shows that url, and the entry is dropped. Example: with
                // history [A, B] on page B, backUrl is B, which matches, so goBack runs and
                // history becomes [A].
                if (history != null && history.size() > 0) {
                    String backUrl = history.get(history.size() - 1);
                    WebViewUtils.handleUrl(getActivity(), webView, backUrl);
                    if (backUrl.equals(webView.getUrl())) {
                        webView.goBack();
                    }
                    history.remove(history.size() - 1);
                    if (backUrl.equals(url)) {
                        // Reaching the starting url writes the stored title back to the title bar.
                        applyTitle(currentTitle);
                    }
                    return true;
                }
            }
        }
        // Returns false when the web view can't go back or the history is empty, so the caller
        // falls through to the default handling.
        return false;
    }

    @Override
    public void onDestroy() {
        hideLoading();
        // onDestroyView has usually already released the web view, and a second call does nothing
        // because webView is null by then.
        releaseWebView();
        super.onDestroy();
    }

    protected void releaseWebView() {
        if (webView != null) {
                webView.clearCache(true);
                // Uses the starting url, not the current page, and runs before webView is nulled
                // because clearCookies goes through it.
                clearCookies(activity, url);
                // The web view is detached from its parent before it is destroyed.
                ViewParent parent = webView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                // Clients and JavaScript are removed first so that no callback reaches the
                // fragment during destruction.
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();

                // A failure in destroyWebView is caught, so webView is still set to null.
                try {
                    webView.destroyWebView();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                webView = null;
        }
    }

    public void setPageTitleOnUi(final String title) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty titles are ignored and the current text stays.
                if (!TextUtils.isEmpty(title)) {
                    applyTitle(title);
                }
            }
        });
    }

    private void applyTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            currentTitle = title;
            if (null != titleText) {
                titleText.setText(title);
            }
        }
    }

    /**
     * Does nothing for a null context or an empty url, and otherwise delegates to the web view.
     */
    protected void syncCookies(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        webView.syncCookies(context, url);
    }

    protected void clearCookies(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Clearing is done through the web view's syncAnonymousCookies.
        webView.syncAnonymousCookies(context, url);
    }

    /**
     * The steps run in this order: cache setup, the bridge under the name AppInterfaceToJs, cookie
     * sync, and both clients, all before the first load.
     */
    protected void setupWebView(String url) {
        if (null == webView) {
            return;
        }
        webView.requestFocus();
        webView.setupWebViewCache(activity, false);
        JsBridge jsBridge = new JsBridge(null, this, url);
        webView.addJavascriptInterface(jsBridge, "AppInterfaceToJs");
        syncCookies(activity, url);
        webView.setWebViewClient(new SwitchWebView.PageClient() {
            @Override
            public void onPageStarted(SwitchWebView view, String url, Bitmap favicon) {
                // The bridge is told each new page url before the page content runs.
                jsBridge.setPageUrl(url);
                syncCookies(activity, url);
                super.onPageStarted(view, url, favicon);
                // Share data belongs to a single page, so it is cleared and the button hidden
                // before the subclass hook runs.
                setShareInfo(null, null, null, null);
                setCustomTitle(null);
                if (null != shareButton) {
                    shareButton.setVisibility(View.GONE);
                }
                BaseWebFragment.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(SwitchWebView view, String url) {
                syncCookies(activity, url);
                super.onPageFinished(view, url);
                // The spinner is stopped only when refresh is enabled.
                if (refreshLayout.isEnabled()) {
                    refreshLayout.setRefreshing(false);
                }
                if (updateTitleFromPage) {
                    // The title is read from the view instead of the url argument.
                    applyTitle(view.getTitle());
                }
                BaseWebFragment.this.onPageLoaded(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(SwitchWebView view, String url) {
                history.add(url);
                // in single-url mode every other url is swallowed, and kept out of the history
                if (singleUrlMode) {
                    // Compares against the fragment's url field, not the parameter of the same
                    // name.
                    if (TextUtils.equals(BaseWebFragment.this.url, url)) {
                        return WebViewUtils.handleUrl(getActivity(), view, url);
                    } else {
                        history.remove(history.size() - 1);
                        return true;
                    }
                } else {
                    return WebViewUtils.handleUrl(getActivity(), view, url);
                }
            }
        });
        webView.setWebChromeClient(new SwitchWebView.ChromeClient() {
            @Override
            public void onProgressChanged(SwitchWebView view, int newProgress) {
                BaseWebFragment.this.onProgress(view, newProgress);
            }

            @Override
            public void onReceivedTitle(SwitchWebView view, String title) {
                // Uses view.getTitle rather than the title argument.
                if (updateTitleFromPage) {
                    applyTitle(view.getTitle());
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Empty hooks that subclasses may override. The clients call them after the base handling.
     */
    protected void onProgress(SwitchWebView view, int progress) {

    }

    protected void onPageLoaded(SwitchWebView view, String url) {

    }

    protected void onPageStarted(SwitchWebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 102 with result 501. It resyncs cookies for the current page
        // and reloads it when JsBridge.isSubGridSelected returns true.
        if (requestCode == 102 && resultCode == 501) {
            syncCookies(activity, webView.getUrl());
            if (JsBridge.isSubGridSelected()) {
                webView.reload();
            }
        }
    }

}
