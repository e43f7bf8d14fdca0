package com.syvivel.qmy.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.R;
import com.syvivel.qmy.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestBackend.start();
    }

    @Test
    public void countdownShowsAdAndOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.iv_advertisement);
        TextView jump = splash.findViewById(R.id.jump);
        TestBackend.await(() -> ad.getDrawable() != null && AppConfig.cartListUrl.startsWith(base));

        assertEquals("0", BackendServer.lastParams("/no/product/getAdUrl").get("isLogin"));
        // an empty kefu_url leaves the old value
        assertEquals("https://shop.example/qmy/kefu", AppConfig.kefuUrl);
        List<String> labels = new ArrayList<>();
        while (!splash.isFinishing()) {
            labels.add(jump.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(labels.toString(), labels.contains("1 跳过"));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), home.getComponent().getClassName());
    }
}
