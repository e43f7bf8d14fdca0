/*
 * Loads one backend image into two ImageViews through ViewHelper's circle and round helpers and
 * checks the placeholder, the transport and the final shape. Glide is torn down by reflection
 * first so it is rebuilt for this test's application. A rise in HttpManager's cache request count
 * shows the image came through that OkHttp client. While loading, each view shows its placeholder;
 * afterwards the circle bitmap is square with a transparent corner, and the round one keeps its
 * tall shape with a transparent corner.
 */
package com.syvivel.qmy.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.syvivel.qmy.R;
import com.syvivel.qmy.TestBackend;
import com.syvivel.qmy.gson.ViewHelper;
import com.syvivel.qmy.net.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import okhttp3.Cache;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final int AD_COLOR = 0xffe8743b; // files/ad.png, 360x640

    private static ImageView addImage(FrameLayout root, int id) {
        ImageView iv = new ImageView(root.getContext());
        iv.setId(id);
        // The fixed 100x100 size gives Glide a target size to load into.
        root.addView(iv, new ViewGroup.LayoutParams(100, 100));
        return iv;
    }

    /**
     * Placeholders show as BitmapDrawable and loaded images as GlideBitmapDrawable, so both kinds
     * are read.
     */
    private static Bitmap bitmap(ImageView iv) {
        return iv.getDrawable() instanceof GlideBitmapDrawable
                ? ((GlideBitmapDrawable) iv.getDrawable()).getBitmap() : ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    @Test
    public void loadsBackendImageWithPlaceholderCircleAndRound() throws Exception {
        String url = TestBackend.start() + "files/ad.png";
        // Glide lives for the JVM; bind it to this test's application and its OkHttp client
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // Needed because getDeclaredMethod can return a method that is not public.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Cache cache = HttpManager.getInstance().getClient().cache();
        // Baseline count taken before the load, so the later comparison counts only this test's
        // requests.
        int requests = cache.requestCount();

        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        ImageView circle = addImage(root, 1);
        ImageView round = addImage(root, 2);
        // Ids 1 and 2 match the views added just above, which the helpers find under root.
        ViewHelper.loadCircleImage(root, 1, url, R.drawable.default_img_circle, false);
        ViewHelper.loadRoundImage(root, 2, url, R.drawable.default_img, false);
        // Checked right away, before any answer, so these pixels come from the placeholders.
        assertEquals(0xffdddddd, bitmap(circle).getPixel(48, 48));
        assertEquals(0xffdddddd, bitmap(round).getPixel(0, 0));

        TestBackend.await(() -> circle.getDrawable() instanceof GlideBitmapDrawable
                && round.getDrawable() instanceof GlideBitmapDrawable);
        // More cache requests than the baseline means the image was fetched through HttpManager's
        // client.
        assertTrue(cache.requestCount() > requests);
        Bitmap c = bitmap(circle);
        assertEquals(c.getWidth(), c.getHeight());
        assertEquals(AD_COLOR, c.getPixel(c.getWidth() / 2, c.getHeight() / 2));
        // The corner outside the circle is transparent.
        assertEquals(0, Color.alpha(c.getPixel(0, 0)));
        Bitmap r = bitmap(round);
        assertTrue(r.getHeight() > r.getWidth()); // not cut to a square
        // Sampled two pixels from the top in the middle column, clear of the rounded corners, so
        // the image fills the top edge uncut.
        assertEquals(AD_COLOR, r.getPixel(r.getWidth() / 2, 2));
        assertEquals(0, Color.alpha(r.getPixel(0, 0)));
    }
}
