/*
 * Checks ThirdPlatformView's iv_wechat sign-in button on a host activity. Without the client
 * package installed, a click shows a toast and no dialog. With the package installed, a click
 * shows no toast and creates a CustomProgressDialog, which is no longer showing once the looper is
 * idle.
 */
package com.syvivel.qmy.view.base;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.UmengShareActivity;
import com.syvivel.qmy.dialog.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformViewTest {

    @Test
    public void wechatSignInNeedsClientAndHidesProgressOnRefusal() {
        // any BaseFragmentActivity hosts the view and its progress dialog
        UmengShareActivity host = Robolectric.buildActivity(UmengShareActivity.class).setup().get();
        ThirdPlatformView view = new ThirdPlatformView(host, (ViewGroup) host.findViewById(R.id.rl_root));
        View wechat = view.getRootView().findViewById(R.id.iv_wechat);

        wechat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // No progress dialog is created while the client is missing.
        assertNull(ShadowDialog.getLatestDialog());

        PackageInfo client = new PackageInfo();
        client.packageName = "com.tencent.mm";
        // Registering a package under the client's name is enough for the view to treat the client
        // as installed.
        shadowOf(host.getPackageManager()).installPackage(client);
        // The toast record is reset so the second click can be checked for producing no toast.
        ShadowToast.reset();
        wechat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog);
        // The dialog was created for the sign-in attempt but is hidden again after the looper
        // runs.
        assertFalse(progress.isShowing());
    }
}
