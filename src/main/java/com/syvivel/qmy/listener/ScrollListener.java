/*
 * Callback receiving a view's new and old scroll offsets.
 */
package com.syvivel.qmy.listener;

import android.view.View;

/**
 * 滚动监听（MyScrollView 滚动后回调）
 */
public interface ScrollListener {

    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
