/*
 * Base for list screens that pull to refresh and load on demand. Subclasses set listView, adapter
 * and refreshLayout in initViews and implement loadData. bindData then wires the refresh layout
 * and does the first load. The inherited progress calls become the swipe spinner instead of a
 * dialog. The optional empty view reloads when tapped, and the refresh gesture is allowed only
 * when the list is scrolled to its top.
 */
package com.syvivel.qmy.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.adapter.BaseListAdapter;
import com.syvivel.qmy.utils.network.NetworkUtils;
import com.syvivel.qmy.view.MySwipeRefreshLayout;

public abstract class BaseListFragmentActivity<T extends BaseListAdapter<S>, S> extends BaseFragmentActivity
    implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * First page number for subclasses that page their loads, counting from 1.
     */
    protected static final int PAGE_START = 1;

    protected ListView listView;
    protected T adapter;
    protected MySwipeRefreshLayout refreshLayout;
    protected TextView emptyText;
    /**
     * Remembers the last value given to setRefreshEnabled, even when there is no refresh layout.
     */
    protected boolean refreshEnabled = true;

    @Override
    protected void bindData() {
        if (refreshLayout != null) {
            // The swipe gesture starts only when isListAtTop is true, so scrolling up inside the
            // list is not taken as a refresh.
            refreshLayout.setCanChildScrollUpCallback(new MySwipeRefreshLayout.ChildScrollUpCallback() {

                @Override
                public boolean isChildAtTop() {
                    return isListAtTop();
                }
            });
            refreshLayout.setOnRefreshListener(this);
        }
        // Runs the first load even for screens without a refresh layout.
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back while refreshing only stops the spinner and keeps the screen open; a second back
        // press leaves.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showProgress() {
        if(refreshLayout != null && !refreshLayout.isRefreshing()){
            // Posted to the view's queue, so the spinner is turned on after pending layout work
            // rather than during the current call.
            refreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void hideProgress() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public boolean isListEmpty() {
        // A missing adapter counts as empty, as does one with no rows.
        return adapter == null || adapter.getCount() <= 0;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    protected void initEmptyView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_empty_view);
        int emptyImageRes = getEmptyImageRes();
        // -1 means no custom image, which keeps the layout's own drawable.
        if (emptyImageRes != -1 && imageView != null) {
            imageView.setImageResource(emptyImageRes);
        }
        emptyText = (TextView) findViewById(R.id.tv_empty);
        View emptyView = findViewById(R.id.empty_view);
        if (emptyView != null) {

            // Tapping the empty view retries the load, which is how a failed first load can be
            // repeated.
            emptyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            // The list shows this view whenever its adapter has no rows; listView must already be
            // set by initViews.
            listView.setEmptyView(emptyView);
        }
    }

    protected void setEmptyText(String txt) {
        if (emptyText != null) {
            emptyText.setText(txt);
        }
    }

    protected void setEmptyTextRes(int textRes) {
        if (emptyText != null) {
            emptyText.setText(textRes);
        }
    }

    protected void applyEmptyStyle() {
        NetworkUtils.showEmptyOrErrorText(emptyText);
    }

    /**
     * Empty by default so subclasses that read no extras need not override it.
     */
    @Override
    protected void initData(){
    }

    protected abstract void loadData();

    /**
     * Returns -1 by default, which initEmptyView treats as keeping the layout's image.
     */
    protected int getEmptyImageRes() {
        return -1;
    }

    public final boolean isListAtTop() {
        if (listView == null) {
            return false;
        }
        // With no visible child, top counts as 0.
        int top = listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;
        int listPaddingTop = listView.getListPaddingTop();
        int position = listView.getFirstVisiblePosition();
        // The list is at its top when the first item is position 0 and its top is within 3 px of
        // the list padding. For example, with padding 10, top 12 gives |2| < 3, which is true,
        // while top 15 is false.
        return Math.abs(top - listPaddingTop) < 3 && position == 0;
    }
}
