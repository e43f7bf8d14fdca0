/*
 * Lets the owner decide, through a callback, whether the child is at its top. Swipe-to-refresh
 * starts only then, and without a callback the default check applies.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局。子视图是否在顶部由回调告知，只有在顶部时才能下拉刷新。
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * May be null, and setting null brings back the default check.
     */
    private ChildScrollUpCallback callback;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUpCallback(ChildScrollUpCallback callback) {
        this.callback = callback;
    }

    /**
     * 子视图在顶部时不能再向上滚动，此时才交给下拉刷新处理
     */
    @Override
    public boolean canChildScrollUp() {
        if (callback != null) {
            // Inverted because the parent asks whether the child can still scroll up. Being at the
            // top means it cannot, so the pull goes to refresh.
            return !callback.isChildAtTop();
        }
        return super.canChildScrollUp();
    }

    public interface ChildScrollUpCallback {
        /**
         * @return 子视图是否已在顶部
         */
        boolean isChildAtTop();
    }
}
