/*
 * Checks that a list activity built on BaseListFragmentActivity calls loadData once on start,
 * again when its empty view is tapped, and on a pull-to-refresh only when the list is at its top.
 * ListActivity builds the smallest view tree the base class needs and counts loadData calls in
 * loads. pull() drives a synthetic downward drag and then runs the main looper so the refresh
 * spinner's animation can end and fire its listener.
 */
package com.syvivel.qmy.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.adapter.BaseListAdapter;
import com.syvivel.qmy.view.MySwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentActivityTest {

    /**
     * Each row is a fresh 100-pixel-tall TextView, so fifty rows (5000 pixels) give the list room
     * to scroll away from its top.
     */
    public static class Rows extends BaseListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            row.setHeight(100);
            return row;
        }
    }

    /**
     * The view tree assigns the inherited refreshLayout and listView fields and adds a view with
     * R.id.empty_view, which the test later clicks; initEmptyView is called only after
     * setContentView has attached the tree.
     */
    public static class ListActivity extends BaseListFragmentActivity<Rows, String> {
        /**
         * Counts loadData calls: 1 after setup, plus one per tap or qualifying pull.
         */
        int loads;

        @Override
        protected void initViews(Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(this);
            root.addView(refreshLayout = new MySwipeRefreshLayout(this));
            refreshLayout.addView(listView = new ListView(this));
            View empty = new TextView(this);
            empty.setId(R.id.empty_view);
            root.addView(empty);
            setContentView(root);
            initEmptyView();
        }

        @Override
        protected void loadData() {
            loads++;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @After
    public void tearDown() {
        // These shadow flags are static, so they are reset here to keep real animations and draw
        // traversals out of later tests.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void loadsOnStartEmptyTapAndPullAtTopOnly() {
        // the refresh layout calls its listener when its spinner's animation ends: real animations
        ShadowView.setUseRealViewAnimations(true);
        // Draw traversals are turned on as well, so layout passes run while the looper idles.
        ShadowView.setUseRealDrawTraversals(true);
        ListActivity activity = Robolectric.setupActivity(ListActivity.class);
        assertEquals(1, activity.loads);
        activity.findViewById(R.id.empty_view).performClick();
        assertEquals(2, activity.loads);

        // The anonymous subclass fills the adapter's inherited list in an instance initializer.
        activity.listView.setAdapter(new Rows() {{ for (int i = 0; i < 50; i++) list.add("行" + i); }});
        // With row 10 selected the list is not at its top, so this pull must leave the count at 2.
        activity.listView.setSelection(10);
        pull(activity.refreshLayout);
        assertEquals(2, activity.loads);
        activity.listView.setSelection(0);
        pull(activity.refreshLayout);
        assertEquals(3, activity.loads);
    }

    /**
     * Idles for 100 ms first so pending layout runs, then sends down at y=50, moves to 80 and 400,
     * and lifts at 400 (a 350-pixel drag at x=100), and finally idles for one second so the
     * spinner animation finishes.
     */
    private static void pull(View layout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[][] moves = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
