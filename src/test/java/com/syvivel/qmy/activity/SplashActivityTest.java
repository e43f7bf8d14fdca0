/*
 * Drives SplashActivity under Robolectric against a local backend started by TestBackend. It
 * checks the ad request's parameters, the menu answer that rewrites AppConfig's URLs, the
 * countdown label, and the three ways the splash hands off to BrowserActivity: countdown end,
 * skip, and return from the ad page. setUp clears the login cookie and points every AppConfig URL
 * at OLD, so a URL that starts with base was set by the menu answer and one still under OLD was
 * left alone. Answers arrive off the main thread, so tests poll with TestBackend.await before
 * asserting.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.R;
import com.syvivel.qmy.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * None of the backend's URLs share this prefix, so equality with OLD plus a suffix proves the
     * menu answer did not touch that field.
     */
    private static final String OLD = "https://shop.example/qmy/";

    /**
     * Root URL of this test's backend; menu URLs and the ad page are expected under it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestBackend.start();
        // An empty cookie makes the ad request send isLogin=0; adTapOpensAdPageThenHome sets a
        // cookie to get 1.
        LoginManager.getInstance().setCookie("");
        AppConfig.loginUrl = OLD + "login";
        AppConfig.productViewUrl = OLD + "home";
        AppConfig.kefuUrl = OLD + "kefu";
        AppConfig.cartListUrl = OLD + "cart";
        AppConfig.myInfoUrl = OLD + "mine";
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().setCookie("");
        // Puts the server back on its default data, so a temporary directory set by one test does
        // not carry into the next.
        BackendServer.setDataDir(new File(BackendServer.DEFAULT_DATA_DIR));
    }

    @Test
    public void countdownShowsAdAndOpensHome() throws Exception {
        // Taken before create, so the measured time covers the countdown from the activity's
        // creation.
        long start = SystemClock.uptimeMillis();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        TextView jump = splash.findViewById(R.id.jump);
        // Read after create but before start, so the first entry is the text shown before any
        // tick.
        List<String> labels = new ArrayList<>(Arrays.asList(jump.getText().toString()));
        controller.start().postCreate(null).resume().visible();
        ImageView ad = splash.findViewById(R.id.iv_advertisement);
        // Both conditions are needed: the drawable shows the ad answer was handled, and
        // cartListUrl under base shows the menu callback ran.
        TestBackend.await(() -> ad.getDrawable() != null && AppConfig.cartListUrl.startsWith(base));

        Map<String, String> adParams = BackendServer.lastParams("/no/product/getAdUrl");
        assertEquals("110", adParams.get("v"));
        assertEquals("android", adParams.get("requestType"));
        assertEquals("0", adParams.get("isLogin"));
        assertEquals(360, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        // the menu's urls replace the old ones; its empty kefu_url leaves the old value
        assertEquals(Arrays.asList(base + "qmy/no/toLogin", base + "qmy/no/product/view", OLD + "kefu",
                        base + "qmy/shop/cart/list/view", base + "qmy/my/info"),
                Arrays.asList(AppConfig.loginUrl, AppConfig.productViewUrl, AppConfig.kefuUrl,
                        AppConfig.cartListUrl, AppConfig.myInfoUrl));

        // "4 跳过" until the first tick, whose truncated seconds (3999 ms -> 3) then count down
        while (!splash.isFinishing()) {
            String label = jump.getText().toString();
            // Only changed texts are appended, so each label appears once in order, however many
            // 100 ms steps it stays.
            if (!label.equals(labels.get(labels.size() - 1))) {
                labels.add(label);
            }
            // Advances the main looper's clock by 100 ms per round; the loop ends on the first
            // step where the countdown has finished the activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("4 跳过", "3 跳过", "2 跳过", "1 跳过"), labels);
        long took = SystemClock.uptimeMillis() - start;
        // 4100 allows one 100 ms step past the 4000 ms countdown, since the loop only notices
        // finishing after a whole step.
        assertTrue(String.valueOf(took), took >= 4000 && took <= 4100);
        assertHome(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adTapOpensAdPageThenHome() throws Exception {
        // With a cookie set, the ad request reports isLogin=1.
        LoginManager.getInstance().setCookie("user-cookie");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.iv_advertisement);
        TestBackend.await(() -> ad.getDrawable() != null);
        assertEquals("1", BackendServer.lastParams("/no/product/getAdUrl").get("isLogin"));

        ad.performClick();
        // The ad page is started for a result; its intent is fed back through receiveResult below.
        ShadowActivity.IntentForResult page = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(base + "files/ad_member.html", page.intent.getStringExtra(BrowserActivity.URL_KEY));
        // the countdown stops while the ad page is open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(splash.isFinishing());

        // Even a cancelled result makes the splash finish and open home.
        shadowOf(splash).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertHome(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void skipOpensHomeAtOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the menu first fixes productViewUrl, so the click can be asserted at once
        // and assertHome compares against the final URL.
        TestBackend.await(() -> AppConfig.productViewUrl.startsWith(base));

        splash.findViewById(R.id.jump).performClick();
        assertTrue(splash.isFinishing());
        assertHome(shadowOf(splash).getNextStartedActivity());
    }

    /** A broken menu answer goes to onError and then onAfter, so 跳过 still leaves on the old urls. */
    @Test
    public void skipAfterFailedMenuKeepsOldUrls() throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        // The directory holds only this truncated menu.json, so the menu answer cannot be parsed
        // and there is no ad data.
        Files.write(new File(dir, "menu.json").toPath(), "{\"home_url\":".getBytes());
        BackendServer.setDataDir(dir);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.jump).performClick();
        // Awaited rather than asserted at once, because the menu request may still be in flight
        // when the click happens.
        TestBackend.await(splash::isFinishing);
        assertEquals(OLD + "home", shadowOf(splash).getNextStartedActivity().getStringExtra(BrowserActivity.URL_KEY));
        // the ad request's error state shows no ad
        assertNull(((ImageView) splash.findViewById(R.id.iv_advertisement)).getDrawable());
    }

    /** Destroying the splash cancels its requests: their answers call nothing back. */
    @Test
    public void cancelledRequestsCallNothingBack() throws Exception {
        // Only create runs, so the requests it starts are pending when destroy cancels them.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        controller.destroy();
        // Twenty-five rounds of 20 ms give the backend about half a second to answer, and each
        // round drains the main looper so any posted callback would run.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(OLD + "cart", AppConfig.cartListUrl);
        assertNull(((ImageView) controller.get().findViewById(R.id.iv_advertisement)).getDrawable());
    }

    /**
     * Home must be BrowserActivity on the current productViewUrl with the update-version flag set,
     * which is what makes the browser run its version check.
     */
    private void assertHome(Intent home) {
        assertEquals(BrowserActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(AppConfig.productViewUrl, home.getStringExtra(BrowserActivity.URL_KEY));
        assertTrue(home.getBooleanExtra(BrowserActivity.UPDATE_VERSION_KEY, false));
    }
}
