/*
 * Builds an ExpandableTextView from an attribute set with two collapsed lines and custom labels.
 * It checks that the toggle label stays hidden for short text and shows for longer text. A tap on
 * the label then expands the content.
 */
package com.syvivel.qmy.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.syvivel.qmy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    @Test
    public void collapsesLongTextAndExpandsOnTap() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ExpandableTextView view = new ExpandableTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxCollapsedLines, "2").addAttribute(R.attr.expandLabel, "展开")
                .addAttribute(R.attr.collapseLabel, "收起").build());
        view.onFinishInflate(); // as the layout inflater does
        activity.setContentView(view);

        view.setText("一\n二");
        // The main looper is idled so any posted layout work runs before the toggle's visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.expandCollapseText.getVisibility());

        view.setText("一\n二\n三\n四\n五");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.expandCollapseText.getVisibility());
        assertEquals("展开", view.expandCollapseText.getText().toString());
        assertEquals(2, view.contentText.getMaxLines());
        // The collapsed height is kept as the baseline for the expanded check.
        int collapsed = view.contentText.getHeight();

        view.expandCollapseText.performClick();
        // A second of looper time lets any posted expansion steps run, after which five lines
        // should be over twice the collapsed two-line height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("收起", view.expandCollapseText.getText().toString());
        assertTrue(view.contentText.getHeight() > collapsed * 2);
    }
}
