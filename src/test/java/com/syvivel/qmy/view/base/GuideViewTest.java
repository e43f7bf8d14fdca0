/*
 * Checks that GuideView, built into a container, shows a four-page pager. Its start button is
 * visible only on the last page and calls the start listener when clicked.
 */
package com.syvivel.qmy.view.base;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.syvivel.qmy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {

    @Test
    public void startButtonOnLastPageOnlyCallsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int[] starts = {0};
        new GuideView(activity, container).setOnStartListener(() -> starts[0]++);
        ViewPager pager = container.findViewById(R.id.view_pager);
        View start = container.findViewById(R.id.btn_start);

        assertEquals(4, pager.getAdapter().getCount());
        // Smooth scrolling is off, so the page and the button's visibility change at once.
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(1, starts[0]);
        pager.setCurrentItem(2, false);
        // Leaving the last page hides the button with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, start.getVisibility());
    }
}
