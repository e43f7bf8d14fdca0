package com.syvivel.qmy.utils.network;

import com.syvivel.qmy.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void buildsUrlsWithParamsAndReadsQueryValues() {
        String url = NetworkUtils.buildUrlWithParams("https://shop.example/list?page=2",
                Collections.singletonMap("q", "蓝 牙"));
        assertEquals("https://shop.example/list?page=2&q=%E8%93%9D%20%E7%89%99", url);
        assertEquals("2", NetworkUtils.getQueryParameter(url, "page"));
        assertEquals("", NetworkUtils.getQueryParameter(url, "size"));
        assertEquals("https://shop.example/", NetworkUtils.buildUrlWithParams("https://shop.example/", null));

        String page = BrowserActivity.appendCommonParams("https://shop.example/store");
        assertTrue(NetworkUtils.getQueryParameter(page, "src").endsWith("_110"));
    }
}
