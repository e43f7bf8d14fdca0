/*
 * Runs LoadMoreListView and LoadMoreExpandListView through the same footer states. At first each
 * shows the load-more text with the progress bar gone. LOADING shows the loading text with
 * progress visible, and NO_MORE shows the no-more text with progress gone again.
 */
package com.syvivel.qmy.view;

import android.app.Application;
import android.view.View;

import com.syvivel.qmy.R;
import com.syvivel.qmy.gson.LoadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Compares the footer text with a string resource and the progress bar's visibility with a
     * View constant; progress here is a visibility value, not a percent.
     */
    private void assertFooter(int textRes, int progress, android.widget.TextView text, View bar) {
        assertEquals(app.getString(textRes), text.getText().toString());
        assertEquals(progress, bar.getVisibility());
    }

    @Test
    public void footersShowThreeStates() {
        LoadMoreListView list = new LoadMoreListView(app);
        assertFooter(R.string.cm_load_more, View.GONE, list.loadMoreText, list.loadMoreProgress);
        list.setLoadState(LoadState.LOADING);
        assertFooter(R.string.cm_loading, View.VISIBLE, list.loadMoreText, list.loadMoreProgress);
        list.setLoadState(LoadState.NO_MORE);
        assertFooter(R.string.cm_no_more, View.GONE, list.loadMoreText, list.loadMoreProgress);

        // The expandable list must step through the same states with the same resources.
        LoadMoreExpandListView expand = new LoadMoreExpandListView(app);
        assertFooter(R.string.cm_load_more, View.GONE, expand.loadMoreText, expand.loadMoreProgress);
        expand.setLoadState(LoadState.LOADING);
        assertFooter(R.string.cm_loading, View.VISIBLE, expand.loadMoreText, expand.loadMoreProgress);
        expand.setLoadState(LoadState.NO_MORE);
        assertFooter(R.string.cm_no_more, View.GONE, expand.loadMoreText, expand.loadMoreProgress);
    }
}
