/*
 * Drives BrowserActivity the way the app opens it: a static open helper is called on a plain host
 * activity, openStarted builds the browser from the intent the host queued, and assertions read
 * the shadow of the WebView wrapped in the SwitchWebView. The tests cover the loaded url and
 * title-bar glyphs, the login cookie and mixed-content setting, sharing, back navigation, the
 * page's file chooser through the album popup and the storage permission, and the JavaScript
 * bridge's host check. LoginManager's cookie is static, so it is cleared after every test.
 */
package com.syvivel.qmy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.R;
import com.syvivel.qmy.gson.JsBridge;
import com.syvivel.qmy.view.SwitchWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * A page on the shop host; the cookie, history and bridge checks all use this url.
     */
    private static final String PAGE = "https://shop.example/qmy/detail?id=7";

    /**
     * A bare activity that receives the intents queued by the open helpers.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void logOut() {
        // the login cookie is static state
        LoginManager.getInstance().setCookie("");
    }

    /** Starts the BrowserActivity that the host was asked to open. */
    private BrowserActivity openStarted() {
        // getNextStartedActivity removes the intent from the host's queue, so each call takes the
        // next started activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(BrowserActivity browser) {
        // Unwraps the real WebView from the SwitchWebView to reach its Robolectric shadow.
        return shadowOf((WebView) ((SwitchWebView) browser.findViewById(R.id.web_view)).getWebView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensPageWithHeaderCookieAndShare() {
        // The cookie is set before opening so the browser can copy it into CookieManager for the
        // page's url.
        LoginManager.getInstance().setCookie("token42");
        BrowserActivity.openWithOptions(host, PAGE, "商品详情", false, false, true);
        BrowserActivity browser = openStarted();

        assertEquals(PAGE, web(browser).getLastLoadedUrl());
        assertEquals(browser.getString(R.string.ic_top_back), text(browser, R.id.left));
        assertEquals("商品详情", text(browser, R.id.tv_center));
        assertEquals(browser.getString(R.string.ic_refresh), text(browser, R.id.right1));
        assertEquals(browser.getString(R.string.ic_share_blod), text(browser, R.id.right2));
        // The login token is expected as a cookie named userLoginToken on the page's url.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("userLoginToken=token42"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) ((SwitchWebView) browser.findViewById(R.id.web_view))
                .getWebView()).getSettings().getMixedContentMode());

        // With no share data yet, the share glyph shows a toast and starts nothing.
        browser.findViewById(R.id.right2).performClick();
        assertEquals(browser.getString(R.string.cm_no_share_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(browser).getNextStartedActivity());

        // Once share data is set, the same click starts the share activity.
        browser.setShareData("好物", "快来看看", PAGE, null);
        browser.findViewById(R.id.right2).performClick();
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void emptyUrlOpensNothingAndNoRefreshGlyphByDefault() {
        // An empty url shows the invalid-url toast; a blank one is rejected too, and the null
        // below shows neither call queued an activity.
        BrowserActivity.open(host, "");
        assertEquals(host.getString(R.string.cm_invalid_url), ShadowToast.getTextOfLatestToast());
        BrowserActivity.openWithFlags(host, "  ", true, false);
        assertNull(shadowOf(host).getNextStartedActivity());

        // Plain open is the default case: the refresh glyph is hidden.
        BrowserActivity.open(host, PAGE);
        BrowserActivity browser = openStarted();
        assertEquals(View.GONE, browser.findViewById(R.id.right1).getVisibility());
    }

    @Test
    public void backGoesBackInHistoryButAsksToExitOnMainPages() {
        String next = "https://shop.example/qmy/detail?id=8";
        BrowserActivity.open(host, PAGE);
        BrowserActivity browser = openStarted();
        ShadowWebView web = web(browser);
        // The shadow's history is filled by hand, since no real loading happens.
        web.pushEntryToHistory(PAGE);
        // a link in the page
        web.getWebViewClient().shouldOverrideUrlLoading(null, next);
        web.pushEntryToHistory(next);

        // The first back returns to PAGE and keeps the activity; the second has no earlier entry,
        // so it finishes.
        browser.onBackPressed();
        assertEquals(PAGE, ((SwitchWebView) browser.findViewById(R.id.web_view)).getUrl());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        // A product-view url counts as a main page: even with an earlier history entry, back shows
        // the exit dialog instead of going back.
        BrowserActivity.open(host, AppConfig.productViewUrl + "?src=a");
        BrowserActivity home = openStarted();
        web(home).pushEntryToHistory(AppConfig.productViewUrl);
        web(home).pushEntryToHistory(AppConfig.productViewUrl + "?src=a");
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.cm_exit_hint), ((TextView) exit.findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void fileChooserPicksPictureIntoPage() {
        // Granting storage first lets the album tap go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BrowserActivity.open(host, PAGE);
        BrowserActivity browser = openStarted();
        WebView webView = (WebView) ((SwitchWebView) browser.findViewById(R.id.web_view)).getWebView();
        // A one-slot array holds the callback's value, since the lambda can only capture an
        // effectively final variable.
        final Uri[][] chosen = new Uri[1][];
        // Returning true means the browser has taken the request; it answers later through the
        // callback.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null));

        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_album).performClick();
        // Runs posted work so the picker has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        // The result mirrors the picker's reply: a "select_result" list with one path, which must
        // reach the page as a file Uri.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath())));
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("file", chosen[0][0].getScheme());
        assertEquals(picture, new File(chosen[0][0].getPath()));
    }

    @Test
    public void pendingFileChooserIsAnsweredOnceAcrossResumes() {
        BrowserActivity.open(host, PAGE);
        ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        BrowserActivity browser = controller.get();
        WebView webView = (WebView) ((SwitchWebView) browser.findViewById(R.id.web_view)).getWebView();
        List<Uri[]> answers = new ArrayList<>();
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null));

        // no storage permission: picking from the album asks for it, and the page pauses and resumes
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(browser).getLastRequestedPermission().requestedPermissions[0]);
        // A pause and resume, then a full stop and restart; neither cycle may answer the chooser a
        // second time.
        controller.pause().resume();
        controller.pause().stop().restart().start().resume();

        // The chooser is answered exactly once, with null.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void bridgeServesOnlyWhileAnInternalPageIsShown() {
        BrowserActivity.open(host, PAGE);
        BrowserActivity browser = openStarted();
        WebView webView = (WebView) ((SwitchWebView) browser.findViewById(R.id.web_view)).getWebView();
        // The bridge object is the one registered on the WebView under JS_INTERFACE_NAME.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.JS_INTERFACE_NAME);
        // A reply with code 1 whose data string holds nested JSON with a qmy_login_cookie value.
        String login = "{\"code\":1,\"data\":\"{\\\"qmy_login_cookie\\\":\\\"sid=42\\\"}\"}";

        // While a page on another host is loading, the bridge refuses the call and no login
        // happens; once PAGE starts loading, the same call is accepted.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/page", null);
        assertFalse(bridge.runOnAppJs(login));
        assertFalse(LoginManager.isLoggedIn());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        assertTrue(bridge.runOnAppJs(login));
    }

    @Test
    public void storagePermissionAnswerEndsOrContinuesThePick() {
        BrowserActivity.open(host, PAGE);
        ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        BrowserActivity browser = controller.get();
        WebView webView = (WebView) ((SwitchWebView) browser.findViewById(R.id.web_view)).getWebView();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};

        // an older page's chooser; the permission is declined
        List<Uri> single = new ArrayList<>();
        // The single-Uri openFileChooser form used by older WebView versions.
        shadowOf(webView).getWebChromeClient().openFileChooser(single::add, "image/*", "");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        // A declined permission answers that chooser with a single null.
        browser.onRequestPermissionsResult(BrowserActivity.REQUEST_STORAGE_PERMISSION, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList((Uri) null), single);

        // granted while the page is paused: the pick goes on, and its picture reaches the page
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        // Permission is granted while the activity is paused; after resume the picker has been
        // started.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        browser.onRequestPermissionsResult(BrowserActivity.REQUEST_STORAGE_PERMISSION, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's result arrives while paused, and after resume exactly one answer has
        // reached the page, carrying the picture's path.
        controller.pause();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg");
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath()))));
        controller.resume();
        assertEquals(1, answers.size());
        assertEquals(picture, new File(answers.get(0)[0].getPath()));
    }
}
