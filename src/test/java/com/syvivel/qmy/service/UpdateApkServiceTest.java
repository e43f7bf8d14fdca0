/*
 * Drives UpdateApkService against the local test backend. With external storage mounted, it shows
 * a progress notification and downloads the apk to Qmy/qmy.apk on external storage. It then starts
 * an install view intent and clears its notification. With storage removed, it shows only a toast.
 * TestBackend.start supplies the base url for the download path, and the main looper is stepped by
 * hand so each queued UI update can be checked in turn.
 */
package com.syvivel.qmy.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void downloadsApkToExternalStorageAndAsksToInstall() throws Exception {
        String base = TestBackend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // startCommand hands the service the url extra as a started intent; the progress
        // notification is then read under id 1234.
        Robolectric.buildService(UpdateApkService.class,
                new Intent().putExtra(UpdateApkService.URL_EXTRA, base + "files/qmy.apk")).create().startCommand(0, 1);
        assertEquals("Qmy 更新", shadowOf(notifications.getNotification(1234)).getContentTitle());
        // the toast and the first progress update, queued before the download's own
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("正在下载更新…", ShadowToast.getTextOfLatestToast());
        // The notification's RemoteViews are inflated so the percentage text can be read, and the
        // pattern accepts any whole percent because the download may already have moved on.
        View progress = notifications.getNotification(1234).contentView.apply(app, null);
        assertTrue(((TextView) progress.findViewById(R.id.tvProcess)).getText().toString().matches("Qmy更新下载中：\\d+%"));

        // The download runs off the main thread, so the test polls until an activity has been
        // started.
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Qmy/qmy.apk"), apk);
        // The saved file must match the backend's data file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/files/qmy.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // No notification remains once the install intent has been sent.
        assertEquals(0, notifications.size());
    }

    @Test
    public void withoutExternalStorageShowsSdcardToast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildService(UpdateApkService.class,
                new Intent().putExtra(UpdateApkService.URL_EXTRA, "http://127.0.0.1:9/files/qmy.apk")).create().startCommand(0, 1);
        // Idling runs the queued toast so its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未检测到SD卡，无法下载更新", ShadowToast.getTextOfLatestToast());
        assertEquals(0, notifications.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
