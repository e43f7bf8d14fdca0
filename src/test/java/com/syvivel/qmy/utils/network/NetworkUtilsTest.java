/*
 * Covers the url helpers of NetworkUtils and its network-type lookup. The helpers append
 * percent-encoded parameters and read a single query value, and the lookup reports a mobile
 * connection by type name.
 */
package com.syvivel.qmy.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvivel.qmy.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void buildsUrlsWithParamsAndReadsQueryValues() {
        String url = NetworkUtils.buildUrlWithParams("https://shop.example/list?page=2",
                Collections.singletonMap("q", "蓝 牙"));
        // The new parameter joins the existing query with &, and the space is encoded as %20
        // rather than +.
        assertEquals("https://shop.example/list?page=2&q=%E8%93%9D%20%E7%89%99", url);
        assertEquals("2", NetworkUtils.getQueryParameter(url, "page"));
        // A missing parameter reads as an empty string, not null.
        assertEquals("", NetworkUtils.getQueryParameter(url, "size"));
        // Lookup matches whole names, so subpage is not taken for page.
        assertEquals("2", NetworkUtils.getQueryParameter("https://shop.example/list?subpage=9&page=2", "page"));
        assertEquals("https://shop.example/", NetworkUtils.buildUrlWithParams("https://shop.example/", null));

        String page = BrowserActivity.appendCommonParams("https://shop.example/store");
        // appendCommonParams adds a src parameter whose value ends in _110.
        assertTrue(NetworkUtils.getQueryParameter(page, "src").endsWith("_110"));
    }

    @Test
    public void mobileNetworkWithoutApnNameGivesType() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network with no extra info, and so no APN name, is set as active, and
        // the lookup then falls back to CMWAP.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("CMWAP", NetworkUtils.getNetworkType());
    }
}
