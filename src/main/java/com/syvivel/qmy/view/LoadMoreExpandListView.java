/*
 * Expandable list, built on StickyTopExpandableListView, whose footer shows a load-more text and a
 * progress bar for three load states. Callers get footer clicks through setOnFootClickListener.
 * adjustFooterHeight stretches the footer so its bottom meets the list's visible bottom.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.gson.LoadState;
import com.syvivel.qmy.utils.ToastUtils;

/**
 * 带有加载更多功能的可展开折叠的列表
 */
public class LoadMoreExpandListView extends StickyTopExpandableListView {
	
	/**
	 * 加载更多
	 */
	protected TextView loadMoreText;
	/**
	 * 加载更多（布局）
	 */
	protected View loadMoreLayout;
	/**
	 * 加载更多（进度条）
	 */
	protected ProgressBar loadMoreProgress;
	/**
	 * 加载更多是否开启
	 */
	private boolean loadMoreEnabled = true;
	
	/**
	 * Reused by adjustFooterHeight so that no Rect is created on each call.
	 */
	protected Rect visibleRect;

	public LoadMoreExpandListView(Context context) {
		super(context);
		initFooter();
	}

	public LoadMoreExpandListView(Context context, AttributeSet set) {
		super(context, set);
		initFooter();
	}

	/**
	 * 初始化脚布局文件
	 */
	protected void initFooter() {
		visibleRect= new Rect();
		// Inflated without a parent and attached through addFooterView below.
		View v = ToastUtils.getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreLayout = v.findViewById(R.id.load_more_layout);
		loadMoreText = (TextView) v.findViewById(R.id.load_more);
		loadMoreProgress = (ProgressBar) v.findViewById(R.id.load_more_progress);
		
		// 默认为开始加载状态
		setLoadState(LoadState.START_LOAD);

		// 加入底部视图对象至底部
		addFooterView(v);
	}

	/**
	 * 设置列表当前状态
	 * 
	 * @param state
	 *            当前状态
	 */
	public void setLoadState(LoadState state) {
		// While disabled, state changes are ignored and the footer keeps its last text; it stays
		// visible.
		if(!loadMoreEnabled){
			return;
		}
		
		// 判断当前状态
		switch (state) {
		
		// 开始加载
		case START_LOAD:
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreText.setText(R.string.cm_load_more);
			break;
		
		// 加载中
		case LOADING:
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreText.setText(R.string.cm_loading);
			break;
		
		// 没有数据加载
		case NO_MORE:
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreText.setText(R.string.cm_no_more);
			break;
		}
	}
	
	/**
	 * 设置是否开启加载更多功能
	 * @param enable
	 */
	public void setLoadMoreEnable(boolean enable){
		// Only sets the flag and does not hide the footer.
		loadMoreEnabled = enable;
	}
	
	/**
	 * 设置加载更多文本信息
	 * @param text
	 */
	public void setLoadMoreText(String text) {
		// Null guard on the footer text view.
		if(loadMoreText != null){
			loadMoreText.setText(text);
		}
	}
	
	/**
	 * 获取加载更多文本框
	 * @return
	 */
	public TextView getLoadMoreTextView(){
		return loadMoreText;
	}
	
	/**
	 * 设置脚布局点击监听事件
	 * 
	 * @param l
	 *            监听对象
	 */
	public void setOnFootClickListener(View.OnClickListener l) {
		loadMoreLayout.setOnClickListener(l);
	}
	
	public void adjustFooterHeight(){
		if (loadMoreLayout != null) {
			// Compares the footer's on-screen bottom with the list's.
			loadMoreLayout.getGlobalVisibleRect(visibleRect);
			int oldBottom = visibleRect.bottom;
			
			getGlobalVisibleRect(visibleRect);
			int newBottom = visibleRect.bottom;
			
			if(newBottom != oldBottom){
				// 预留底部高度
				ViewGroup.LayoutParams params = loadMoreLayout.getLayoutParams();
				// For example, a footer bottom at 1700 and a list bottom at 1800 add 100 to the
				// footer height; a negative gap shrinks it.
				params.height += newBottom - oldBottom;
				loadMoreLayout.setLayoutParams(params);
			}
		}
	}
}
