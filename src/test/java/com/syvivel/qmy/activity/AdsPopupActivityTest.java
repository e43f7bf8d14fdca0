/*
 * Drives AdsPopupActivity through the intent that AdsPopupActivity.start records on a plain host
 * activity. The tests cover image layout on a 500-dp-wide mdpi screen, what tapping, closing and
 * back store as "id,count", closing when the image or item is missing, and whether the item
 * survives parcelling.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.widget.ImageView;

import com.syvivel.qmy.AppPreferences;
import com.syvivel.qmy.R;
import com.syvivel.qmy.entity.json.JumpListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w500dp-h900dp-mdpi")
public class AdsPopupActivityTest {

    private Activity host;
    private String imagePath;
    private final JumpListEntity.JumpItem item = new JumpListEntity.JumpItem();

    @Before
    public void setUp() throws Exception {
        // Clears stored values so each test starts from an empty popup record.
        AppPreferences.clearPrefs();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(host.getCacheDir(), "ads.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 100x150 image, so the expected height follows from its 2:3 shape.
            Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imagePath = file.getPath();
        item.setId("7");
        item.setJumptype(2);
        item.setUrl("https://shop.example/qmy/ads/7");
    }

    private AdsPopupActivity open(Intent intent) {
        return Robolectric.buildActivity(AdsPopupActivity.class, intent).setup().get();
    }

    private AdsPopupActivity open(String path) {
        AdsPopupActivity.start(host, item, path);
        // Under Robolectric, start only records the intent, so the test launches it itself.
        return open(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void showsImageAtFourFifthsWidthAndTapNavigates() {
        AdsPopupActivity popup = open(imagePath);
        ImageView image = popup.findViewById(R.id.iv_ads_image);
        assertNotNull(image.getDrawable());
        // 500 dp at mdpi is 500 px, and four fifths of that is 400.
        assertEquals(400, popup.findViewById(R.id.relative_ads).getLayoutParams().width);
        assertEquals(400, image.getLayoutParams().width);
        // 400 × 150 / 100 = 600, the image's height at the 400-px width.
        assertEquals(600, image.getLayoutParams().height);

        image.performClick();
        // A tap is expected to store count 2 for id 7 straight away.
        assertEquals("7,2", AppPreferences.getHomeAdsPopupRaw());
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(item.getUrl(), next.getStringExtra(BrowserActivity.URL_KEY));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void closeAndBackRaiseTheCountUpToTwo() {
        // another ad's count does not carry over to this one
        AppPreferences.setHomeAdsPopup("5", 2);
        // The stored id 5 differs from 7, so the count restarts at 1. It rises to 2 and then stays
        // at 2.
        String[] expected = {"7,1", "7,2", "7,2"};
        for (int i = 0; i < expected.length; i++) {
            AdsPopupActivity popup = open(imagePath);
            if (i == 1) {
                // Back is expected to count the same way as the close icon.
                popup.onBackPressed();
            } else {
                popup.findViewById(R.id.icon_tv_close).performClick();
            }
            assertTrue(popup.isFinishing());
            assertEquals(expected[i], AppPreferences.getHomeAdsPopupRaw());
            // Closing or going back starts no other activity.
            assertNull(shadowOf(popup).getNextStartedActivity());
        }
    }

    @Test
    public void noImageOrNoItemCloses() {
        // A path to a file that does not exist makes the popup finish at once.
        assertTrue(open(imagePath + ".missing").isFinishing());
        AdsPopupActivity.start(host, null, imagePath);
        assertNull(shadowOf(host).getNextStartedActivity());
        // An intent with the image but no jump_item extra also finishes.
        assertTrue(open(new Intent(host, AdsPopupActivity.class).putExtra("ads_image_path", imagePath)).isFinishing());
        // None of these cases stored a popup record.
        assertEquals("", AppPreferences.getHomeAdsPopupRaw());
    }

    @Test
    public void itemKeepsHeaderFlagThroughTheIntent() {
        item.setIs_show(1);
        AdsPopupActivity.start(host, item, imagePath);
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back checks that the item's fields survive
        // parcelling. The class loader lets the JumpItem extra be rebuilt.
        shadowOf(host).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        sent.setExtrasClassLoader(JumpListEntity.JumpItem.class.getClassLoader());
        JumpListEntity.JumpItem received = sent.getParcelableExtra("jump_item");
        assertEquals(1, received.getIs_show());
        assertEquals(item.getUrl(), received.getUrl());
    }
}
