/*
 * Covers MainTabActivity's four bottom tabs: the store tab shown by default, switching tabs by
 * tapping, the me tab that shows a login page until a cookie is set, and the exit dialog on back.
 * Helpers idle the main looper and pick the one added, visible fragment, read the url its web view
 * last loaded, and check the selected tab's icon and the colour of every tab label. Debug mode and
 * the login cookie are static, so they are set in setUp and cleared after each test.
 */
package com.syvivel.qmy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.R;
import com.syvivel.qmy.fragment.BaseWebFragment;
import com.syvivel.qmy.fragment.LoginMeFragment;
import com.syvivel.qmy.fragment.MeFragment;
import com.syvivel.qmy.fragment.ServiceTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Before
    public void setUp() {
        // no version check or shortcut on the way in
        AppConfig.isDebugMode = false;
        LoginManager.getInstance().setCookie("");
    }

    @After
    public void logOut() {
        // the login cookie is static state
        LoginManager.getInstance().setCookie("");
    }

    /**
     * Idles first so pending fragment transactions commit, then returns the first fragment that is
     * added and not hidden, or null if there is none.
     */
    private static Fragment shown(MainTabActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The url the shown web tab loaded, with the common src parameter checked. */
    private static String loadedPage(MainTabActivity main) {
        // The shown fragment must be a BaseWebFragment, or this cast throws.
        WebView web = (WebView) ((BaseWebFragment) shown(main)).getWebView().getWebView();
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Every tab url must carry this src value.
        assertEquals("qmy_003_110", loaded.getQueryParameter("src"));
        // The query is stripped before returning, so for example ".../view?src=qmy_003_110" comes
        // back as ".../view".
        return loaded.buildUpon().clearQuery().build().toString();
    }

    /**
     * Checks the icon's drawable resource, then every tab label: the selected one in main_tab_down
     * and the other three in main_tab_up.
     */
    private static void assertSelected(MainTabActivity main, int icon, int text, int drawable) {
        ImageView iv = main.findViewById(icon);
        assertEquals(drawable, shadowOf(iv.getDrawable()).getCreatedFromResId());
        for (int id : new int[]{R.id.service_text, R.id.store_text, R.id.cart_text, R.id.me_text}) {
            int color = id == text ? R.color.main_tab_down : R.color.main_tab_up;
            assertEquals(main.getColor(color), ((TextView) main.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void opensStoreTabSwitchesTabsAndAsksToExit() {
        // With no extras, the store tab is selected and its page is loaded.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertSelected(main, R.id.iv_store, R.id.store_text, R.drawable.tab_store_selected);
        assertEquals("http://shop.example/qmy/no/product/view", loadedPage(main));

        main.findViewById(R.id.tab_service).performClick();
        assertSelected(main, R.id.iv_service, R.id.service_text, R.drawable.tab_service_selected);
        assertTrue(shown(main) instanceof ServiceTabFragment);

        main.findViewById(R.id.tab_cart).performClick();
        assertSelected(main, R.id.iv_cart, R.id.cart_text, R.drawable.tab_cart_selected);
        assertEquals("http://shop.example/qmy/no/shop/cart/list/view", loadedPage(main));

        // Back on the main tabs shows the exit dialog instead of finishing.
        main.onBackPressed();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals(main.getString(R.string.cm_exit_hint), title.getText().toString());
    }

    @Test
    public void meTabShowsLoginPageUntilLoggedIn() {
        // EXTRA_TAB_ID selects the me tab at launch; logged out, it shows LoginMeFragment on the
        // login url.
        Intent intent = new Intent().putExtra(MainTabActivity.EXTRA_TAB_ID, MainTabActivity.TAB_ME);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        assertSelected(main, R.id.iv_me, R.id.me_text, R.drawable.tab_me_selected);
        assertTrue(shown(main) instanceof LoginMeFragment);
        assertEquals(AppConfig.loginUrl, loadedPage(main));

        // After setting the cookie, leaving the me tab and coming back swaps in MeFragment on the
        // user-info url.
        LoginManager.getInstance().setCookie("c1");
        main.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_me).performClick();
        assertTrue(shown(main) instanceof MeFragment);
        assertEquals(AppConfig.myInfoUrl, loadedPage(main));
    }

    @Test
    public void startSwitchesTabs() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        // start only queues an intent for MainTabActivity; newIntent hands it to the running
        // instance, which switches to the cart tab.
        MainTabActivity.start(main, MainTabActivity.TAB_CART);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        controller.newIntent(next);
        assertSelected(main, R.id.iv_cart, R.id.cart_text, R.drawable.tab_cart_selected);
        assertEquals("http://shop.example/qmy/no/shop/cart/list/view", loadedPage(main));
    }
}
