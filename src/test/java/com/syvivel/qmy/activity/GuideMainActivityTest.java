/*
 * Walks the first-run guide: a ViewPager with four dots, a focus dot that slides under the current
 * page, and a start button that appears only on the last page. Tapping start records that the
 * first run is over and the stored app version, opens BrowserActivity with its update-version
 * flag, and finishes the guide. page() switches pages without animation and idles the looper so
 * layout changes land before assertions.
 */
package com.syvivel.qmy.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvivel.qmy.AppPreferences;
import com.syvivel.qmy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideMainActivityTest {

    private GuideMainActivity guide;

    private void page(int index) {
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        // Idling runs any posted layout so dot positions and margins are up to date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesMoveTheFocusDotAndStartOnLastPageOpensHome() {
        // Cleared preferences make isFirstRun and the stored version start from their defaults.
        AppPreferences.clearPrefs();
        guide = Robolectric.buildActivity(GuideMainActivity.class).setup().get();
        View start = guide.findViewById(R.id.btn_start);
        LinearLayout dots = guide.findViewById(R.id.ll_point_group);
        View focus = guide.findViewById(R.id.view_focus_point);
        assertEquals(4, dots.getChildCount());
        // Before any page change the start button is GONE.
        assertEquals(View.GONE, start.getVisibility());

        page(2);
        // The distance between adjacent dots; the focus dot's left margin should be index times
        // this step, so page 2 gives 2 * step.
        int step = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(step > 0);
        assertEquals(2 * step, ((RelativeLayout.LayoutParams) focus.getLayoutParams()).leftMargin);
        // On pages other than the last, the button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, start.getVisibility());
        // back is blocked: the start button is the only way out
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        page(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        // On the last page the dot row and the focus dot are both hidden.
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(View.GONE, focus.getVisibility());
        start.performClick();
        assertFalse(AppPreferences.isFirstRun());
        assertEquals(110, AppPreferences.getAppVersion());
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(BrowserActivity.UPDATE_VERSION_KEY, false));
        assertTrue(guide.isFinishing());
    }
}
