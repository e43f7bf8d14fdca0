/*
 * Opens UmengShareActivity the way the app does, through its start helper from a plain host
 * activity. It then checks the share grid, item clicks with and without the target package
 * installed, and the two closing clicks. open builds the screen from the intent the helper
 * recorded and idles the main looper, so work posted during setup has already run. installWechat
 * registers the package with the shadow package manager, which turns an item click from a toast
 * into an ACTION_SEND intent.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.dialog.CustomProgressDialog;
import com.syvivel.qmy.entity.BaseShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UmengShareActivityTest {

    /**
     * Each call builds a new host and screen, so the loop in cancelAndBackgroundCloseTheScreen
     * gets a fresh screen per id.
     */
    private ActivityController<UmengShareActivity> open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UmengShareActivity.start(host, new BaseShareEntity("好物标题", "好物介绍", "https://shop.example/p/1", null, 0));
        // The helper only records the intent on the host; building the activity from that intent
        // carries the entity's extras over unchanged.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<UmengShareActivity> controller = Robolectric.buildActivity(UmengShareActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Installs WeChat's package on the device. */
    private static void installWechat(Activity activity) {
        // Only the package name is set, and that is all the package manager needs to report the
        // package as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void sharesPageToWechatOnlyWhenInstalled() {
        UmengShareActivity share = open().get();
        GridView grid = share.findViewById(R.id.share_grid);
        // The grid holds exactly two cells, ordered as in names and icons.
        assertEquals(2, grid.getChildCount());
        String[] names = {"微信", "朋友圈"};
        int[] icons = {R.drawable.share_wechat_selector, R.drawable.share_wxcircle_selector};
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.tv_share_name)).getText().toString());
            ImageView icon = cell.findViewById(R.id.iv_share_icon);
            // getCreatedFromResId ties each icon to its selector resource rather than to any
            // drawable.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Clicked before the package is installed: a toast is shown and nothing is started.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(share).getNextStartedActivity());

        installWechat(share);
        // After installing, position 1 sends text that names the package and holds the title,
        // description and link.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("好物标题") && text.contains("好物介绍") && text.contains("https://shop.example/p/1"));
        // the progress shown on start is closed by the stand-in's report
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void cancelAndBackgroundCloseTheScreen() {
        // The same close is checked for both the cancel text and the root layout.
        for (int id : new int[]{R.id.tv_cancel, R.id.rl_root}) {
            ActivityController<UmengShareActivity> controller = open();
            controller.get().findViewById(id).performClick();
            assertTrue(controller.get().isFinishing());
            // the rest of the lifecycle, with its analytics calls, runs without effect
            controller.pause().stop().destroy();
        }
    }
}
