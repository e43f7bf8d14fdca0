/*
 * Checks that a parsed push message becomes a posted notification, and that its tap intent depends
 * on the message's version range, channel list and jump type. It also checks that a broadcast
 * notification's tap is passed on to the activity intent it wraps. The post helper builds a
 * BasePushEntity from JSON text and runs PushNotificationHandler.resolveJumpIntent. It then reads
 * the saved intent back from the first notification's content PendingIntent through Robolectric's
 * shadows.
 */
package com.syvivel.qmy.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvivel.qmy.activity.BrowserActivity;
import com.syvivel.qmy.activity.push.PushDialogActivity;
import com.syvivel.qmy.entity.BasePushEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Posts a message (app version code 110, channel Qmy_003); returns the tap's intent, or null when nothing is posted. */
    private Intent post(String min, String max, String src, int jumpType, String url) {
        // Clearing first makes get(0) the notification from this call, and lets an empty list mean
        // this message was filtered out, so the helper can be called many times in one test.
        manager.cancelAll();
        // The JSON is put together by concatenation with single-quoted values, so src and url must
        // not contain a quote; min and max go in unquoted as numbers.
        BasePushEntity entity = (BasePushEntity) new BasePushEntity().parse("{title:'新品上架',content:'快来看看',min_version:"
                + min + ",max_version:" + max + ",src:'" + src + "',jump_type:" + jumpType + ",url:'" + url + "'}");
        new PushNotificationHandler(app, entity).resolveJumpIntent();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void postsNotificationOpeningWebPage() {
        Intent tap = post("100", "120", "all", 2, "https://shop.example/p/1");
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新品上架", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来看看", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://shop.example/p/1", tap.getStringExtra(BrowserActivity.URL_KEY));
    }

    @Test
    public void versionAndChannelRulesAndJumpTypes() {
        // Version 110 sits at both ends of 110..110, so the range is inclusive; 111..120 and
        // 100..109 each leave it out.
        assertNotNull(post("110", "110", "all", 2, "u"));
        assertNull(post("111", "120", "all", 2, "u"));
        assertNull(post("100", "109", "all", 2, "u"));
        // src is matched as a comma-separated list: a list holding Qmy_003 posts, and a list
        // without it posts nothing.
        assertNotNull(post("100", "120", "Qmy_001,Qmy_003", 2, "u"));
        assertNull(post("100", "120", "Qmy_001", 2, "u"));

        // Jump type 4 yields a bare ACTION_VIEW intent with the url as its data, while type 3
        // opens BrowserActivity with the message title as an extra.
        Intent browser = post("100", "120", "all", 4, "https://shop.example/p/2");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/p/2", browser.getDataString());
        Intent entity = post("100", "120", "all", 3, "https://shop.example/p/3");
        assertEquals(BrowserActivity.class.getName(), entity.getComponent().getClassName());
        assertEquals("新品上架", entity.getStringExtra(BrowserActivity.TITLE_KEY));
        String dialog = PushDialogActivity.class.getName();
        // With an empty url, types 2 and 1 both fall back to PushDialogActivity.
        assertEquals(dialog, post("100", "120", "all", 2, "").getComponent().getClassName());
        assertEquals(dialog, post("100", "120", "all", 1, "").getComponent().getClassName());
    }

    @Test
    public void broadcastNotificationTapGoesThroughClickReceiver() throws Exception {
        Intent real = new Intent(app, BrowserActivity.class).putExtra(BrowserActivity.URL_KEY, "https://shop.example/m");
        NotificationHelper.showBroadcastNotification(app, "7", "消息", "您有一条新消息", real);
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("您有一条新消息", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a broadcast bound to the app's own package rather than a direct
        // activity start.
        assertTrue(shadowOf(n.contentIntent).isBroadcast());
        assertEquals(app.getPackageName(), shadowOf(n.contentIntent).getSavedIntent().getPackage());
        // Sending the PendingIntent and idling the main looper delivers the broadcast, and its
        // receiver then starts the wrapped activity with its extras intact.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("https://shop.example/m", started.getStringExtra(BrowserActivity.URL_KEY));
    }
}
