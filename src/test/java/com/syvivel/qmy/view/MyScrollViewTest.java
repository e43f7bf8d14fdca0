/*
 * Checks that MyScrollView reports scroll changes to the listener set with
 * setMyOnScrollChangeListener, passing itself as the source along with the new and old offsets.
 */
package com.syvivel.qmy.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyScrollViewTest {

    @Test
    public void reportsScrollToListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MyScrollView scroll = new MyScrollView(activity);
        View content = new View(activity);
        // A 5000 px tall child gives the view room to scroll to 300.
        content.setMinimumHeight(5000);
        scroll.addView(content);
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        int[] seen = new int[2];
        // The listener is set after layout, so only the scrollTo call is recorded.
        scroll.setMyOnScrollChangeListener((v, l, t, oldl, oldt) -> {
            assertSame(scroll, v);
            seen[0] = t;
            seen[1] = oldt;
        });
        scroll.scrollTo(0, 300);
        assertArrayEquals(new int[]{300, 0}, seen);
    }
}
