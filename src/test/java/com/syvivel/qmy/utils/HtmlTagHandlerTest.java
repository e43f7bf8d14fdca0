/*
 * Checks that HtmlTagHandler turns a custom protocol tag in Html.fromHtml input into exactly one
 * ClickableSpan over the tag's text. Clicking that span starts BrowserActivity with the
 * user-protocol url and a title. The TextView is built on a real Activity, so the activity start
 * is recorded by Robolectric on that activity.
 */
package com.syvivel.qmy.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.syvivel.qmy.activity.BrowserActivity;
import com.syvivel.qmy.net.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlTagHandlerTest {

    @Test
    public void protocolLinkOpensUserProtocol() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView text = new TextView(activity);
        Spanned s = Html.fromHtml("注册即同意<protocol>《用户协议》</protocol>", null, new HtmlTagHandler());
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("《用户协议》", s.subSequence(s.getSpanStart(links[0]), s.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.USER_PROTOCOL_URL, page.getStringExtra(BrowserActivity.URL_KEY));
        // The title is the link text without its surrounding book-title brackets.
        assertEquals("用户协议", page.getStringExtra(BrowserActivity.TITLE_KEY));
    }
}
