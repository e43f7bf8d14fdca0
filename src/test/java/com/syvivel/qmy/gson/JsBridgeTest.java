/*
 * Feeds JsBridge.runOnAppJs messages as a page sends them: JSON with a code and a data field whose
 * value is JSON encoded as a string. Code 0 carries share data and starts UmengShareActivity with
 * it, and code 1 carries a login cookie that ends up in LoginManager. The bridge is built with the
 * page's URL; pages under ApiUrls.BASE_URL are handled and return true, and another host gets
 * false with nothing started or stored.
 */
package com.syvivel.qmy.gson;

import android.app.Activity;
import android.content.Intent;

import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.activity.UmengShareActivity;
import com.syvivel.qmy.net.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * data is a string holding escaped JSON, so the bridge must parse twice to reach the fields.
     */
    private static final String SHARE = "{\"code\":0,\"data\":\"{\\\"title\\\":\\\"标题\\\",\\\"desc\\\":\\\"介绍\\\","
            + "\\\"link\\\":\\\"https://shop.example/p/2\\\",\\\"imgUrl\\\":\\\"https://shop.example/p/2.png\\\"}\"}";
    private static final String LOGIN = "{\"code\":1,\"data\":\"{\\\"qmy_login_cookie\\\":\\\"sid=42\\\"}\"}";

    /**
     * JUnit makes a new instance per test method, so each test gets a new host and an empty list
     * of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shareOpensShareScreenWithPageData() {
        // true means the message was handled.
        assertTrue(new JsBridge(activity, null, ApiUrls.BASE_URL + "page").runOnAppJs(SHARE));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("标题", share.getStringExtra(UmengShareActivity.KEY_TITLE));
        assertEquals("介绍", share.getStringExtra(UmengShareActivity.KEY_CONTENT));
        assertEquals("https://shop.example/p/2", share.getStringExtra(UmengShareActivity.KEY_JUMP_URL));
        assertEquals("https://shop.example/p/2.png", share.getStringExtra(UmengShareActivity.KEY_IMAGE_URL));
    }

    @Test
    public void loginCookieIsStoredOnlyFromInternalPages() {
        // Cleared first so the logged-out check below starts from no cookie.
        LoginManager.getInstance().setCookie("");
        JsBridge foreign = new JsBridge(activity, null, "https://other.example/page");
        assertFalse(foreign.runOnAppJs(SHARE));
        assertFalse(foreign.runOnAppJs(LOGIN));
        // The refused share started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(LoginManager.isLoggedIn());

        assertTrue(new JsBridge(activity, null, ApiUrls.BASE_URL + "page").runOnAppJs(LOGIN));
        assertTrue(LoginManager.isLoggedIn());
        // The value under qmy_login_cookie is stored as the cookie text.
        assertEquals("sid=42", LoginManager.getInstance().getCookie());
    }
}
