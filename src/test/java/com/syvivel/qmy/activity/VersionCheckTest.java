/*
 * Checks the version request and update dialog from four callers: BrowserActivity with the update
 * flag, MainTabActivity in debug mode, the service tab's check row, and PushDialogActivity. answer
 * points the backend at a fresh folder that holds one version JSON under two file names, so both
 * channels get the same answer, or leaves the folder empty to produce the error state; tests that
 * never call it use the default data. Shown dialogs pile up in ShadowDialog for the whole test, so
 * awaitDialog waits for a running count and returns the newest ConfirmDialog, while settle covers
 * the case where no dialog should appear. A positive click is expected to start UpdateApkService,
 * whose URL extra nextDownloadUrl reads.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.R;
import com.syvivel.qmy.TestBackend;
import com.syvivel.qmy.activity.push.PushDialogActivity;
import com.syvivel.qmy.dialog.ConfirmDialog;
import com.syvivel.qmy.net.HttpManager;
import com.syvivel.qmy.service.UpdateApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Dispatcher;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check of its four callers and the update dialog's rules. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Each answer call gets its own folder, and all of them are deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestBackend.start();
        // Every test starts outside debug mode; debugMainTab turns it on just before building
        // MainTabActivity.
        AppConfig.isDebugMode = false;
    }

    @After
    public void tearDown() {
        BackendServer.setDataDir(new File(BackendServer.DEFAULT_DATA_DIR));
    }

    @Test
    public void browserWithUpdateFlagShowsDialogAndDownloads() throws Exception {
        // 111 is above the installed 110 (the service-tab loop treats 110 as current); force 0
        // makes the update optional.
        answer(111, 0);
        browserWithCheck();
        ConfirmDialog dialog = awaitDialog(1);

        // The browser asks for channel qmy_003 with version_type 1, while the main tab and service
        // row ask for _003.
        assertEquals("qmy_003", BackendServer.lastParams("/no/qmy/getQmyVersion").get("channel"));
        assertEquals("1", BackendServer.lastParams("/no/qmy/getQmyVersion").get("version_type"));
        assertEquals("版本更新", text(dialog, R.id.dialog_title));
        // The description's spaces come back as line breaks in the message.
        assertTrue(text(dialog, R.id.dialog_message).startsWith("甲\n乙\n丙"));
        assertStartsDownload(dialog);
    }

    @Test
    public void mainTabInDebugModeShowsOptionalUpdate() throws Exception {
        // No answer call, so the default data answers with its numbered list.
        debugMainTab();
        ConfirmDialog dialog = awaitDialog(1);

        assertEquals("_003", BackendServer.lastParams("/no/qmy/getQmyVersion").get("channel"));
        assertTrue(text(dialog, R.id.dialog_message).startsWith("1.修复已知问题\n2.优化页面加载速度\n3.新增消息提醒"));
        assertEquals("取消", text(dialog, R.id.dialog_negative));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_check_box).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
        assertStartsDownload(dialog);
    }

    @Test
    public void forceUpdateHasExitButtonNoRemindBoxAndCannotBeCancelled() throws Exception {
        answer(111, 1);
        debugMainTab();
        // With force 1, both callers show the force form; the count reaches 2 because the first
        // dialog is still counted.
        assertForce(awaitDialog(1));

        browserWithCheck();
        assertForce(awaitDialog(2));
    }

    @Test
    public void versionAnsweredWithRemindBoxIsNotAskedAgain() throws Exception {
        answer(111, 0);
        // cancelled without the box: asked again
        debugMainTab();
        // Cancelled without ticking the box, so the same version must be offered again.
        awaitDialog(1).findViewById(R.id.dialog_negative).performClick();
        debugMainTab();
        ConfirmDialog dialog = awaitDialog(2);
        ((CheckBox) dialog.findViewById(R.id.dialog_check_box)).setChecked(true);
        dialog.findViewById(R.id.dialog_negative).performClick();
        // the same version with the box ticked: not asked
        debugMainTab();
        // settle rather than awaitDialog, because no dialog should come; the count must stay 2.
        settle();
        assertEquals(2, confirmDialogs());
        // a newer one: asked
        answer(112, 0);
        debugMainTab();
        awaitDialog(3);
    }

    @Test
    public void serviceTabCheckRowOffersUpdateOrSaysLatest() throws Exception {
        // EXTRA_TAB_ID opens the service tab directly, which holds the check row.
        Activity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainTabActivity.class).putExtra(MainTabActivity.EXTRA_TAB_ID, R.id.tab_service)).setup().get();
        View checkRow = tabs.findViewById(R.id.linear_check_version);
        checkRow.performClick();
        ConfirmDialog dialog = awaitDialog(1);
        assertEquals("_003", BackendServer.lastParams("/no/qmy/getQmyVersion").get("channel"));
        assertEquals("发现新版本，是否立即更新？", text(dialog, R.id.dialog_message));
        assertStartsDownload(dialog);

        // the installed version (110) and an older one
        for (int version : new int[]{110, 109}) {
            answer(version, 0);
            // Cleared so the awaited toast comes from this click and not the last round.
            ShadowToast.reset();
            checkRow.performClick();
            TestBackend.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(1, confirmDialogs());
    }

    @Test
    public void pushDialogPositiveDownloadsOrReportsFailure() throws Exception {
        Activity push = Robolectric.buildActivity(PushDialogActivity.class).setup().get();
        push.findViewById(R.id.btn_positive).performClick();
        // peek leaves the started service in place for nextDownloadUrl to take.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(base + "files/qmy.apk", nextDownloadUrl());
        assertTrue(push.isFinishing());

        // Version 0 leaves the versions folder empty, which makes the request fail.
        answer(0, 0);
        push = Robolectric.buildActivity(PushDialogActivity.class).setup().get();
        push.findViewById(R.id.btn_positive).performClick();
        TestBackend.await(() -> "获取版本信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The first download was already taken by nextDownloadUrl, so null here means the failure
        // started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Answers both channels with this version; 0: the error state. */
    private void answer(int version, int force) throws Exception {
        // A new folder per call, so an earlier answer's files never stay behind.
        File dir = tmp.newFolder();
        File versions = new File(dir, "versions");
        versions.mkdir();
        if (version > 0) {
            // The {base} text is written as is; the download assertions expect it to come back as
            // base plus files/qmy.apk.
            byte[] json = ("{\"version\":" + version + ",\"url\":\"{base}files/qmy.apk\",\"force\":" + force
                    + ",\"versionDesc\":\"甲 乙 丙\"}").getBytes(StandardCharsets.UTF_8);
            // _003 answers the main tab and service row; qmy_003.type1 answers the browser's
            // channel with version_type 1.
            Files.write(new File(versions, "_003.json").toPath(), json);
            Files.write(new File(versions, "qmy_003.type1.json").toPath(), json);
        }
        BackendServer.setDataDir(dir);
    }

    private static void browserWithCheck() {
        Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.URL_KEY, "https://shop.example/qmy/no/product/view")
                .putExtra(BrowserActivity.UPDATE_VERSION_KEY, true)).setup();
    }

    private static void debugMainTab() {
        // The flag stays on for the rest of the test, until the next setUp clears it.
        AppConfig.isDebugMode = true;
        Robolectric.buildActivity(MainTabActivity.class).setup();
    }

    /** Waits until the requests are answered and their callbacks have run. */
    private static void settle() throws Exception {
        // Waits until HttpManager's OkHttp dispatcher has nothing running or queued, then idles
        // the main looper so the posted callbacks run.
        Dispatcher dispatcher = HttpManager.getInstance().getClient().dispatcher();
        TestBackend.await(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long confirmDialogs() {
        // Counts every ConfirmDialog shown so far, dismissed ones included.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).count();
    }

    private static ConfirmDialog awaitDialog(int count) throws Exception {
        TestBackend.await(() -> confirmDialogs() == count);
        // reduce keeps the last element, which is the newest dialog.
        Dialog latest = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog)
                .reduce((a, b) -> b).get();
        assertTrue(latest.isShowing());
        return (ConfirmDialog) latest;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertForce(ConfirmDialog dialog) {
        assertEquals("退出", text(dialog, R.id.dialog_negative));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_check_box).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    private void assertStartsDownload(ConfirmDialog dialog) {
        dialog.findViewById(R.id.dialog_positive).performClick();
        // A positive click must also dismiss the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(base + "files/qmy.apk", nextDownloadUrl());
    }

    private static String nextDownloadUrl() {
        // Takes the started service off the list, so each download is read once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(UpdateApkService.URL_EXTRA);
    }
}
