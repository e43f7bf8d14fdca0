/*
 * ListView with a load-more footer that shows text, a progress bar and an optional bottom space
 * for three load states. Each setLoadState call reshows the footer, while setLoadMoreEnabled hides
 * it and, when disabling, blocks later state calls. The bottom space appears only in the NO_MORE
 * state, and only when showBottomSpace is set.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.gson.LoadState;
import com.syvivel.qmy.utils.ToastUtils;

/**
 * 自定义分页Listview
 */
public class LoadMoreListView extends ListView {

	/**
	 * 加载更多
	 */
	protected TextView loadMoreText;
	/**
	 * 加载更多（布局）
	 */
	protected View loadMoreLayout;
	
	/**
	 * Spacer in the footer, shown only for NO_MORE when showBottomSpace is true.
	 */
	protected View bottomSpace;
	/**
	 * 加载更多（进度条）
	 */
	protected ProgressBar loadMoreProgress;
	/**
	 * 加载更多是否开启
	 */
	private boolean loadMoreEnabled = true;
	
	/**
	 * 是否显示到底提示
	 */
	private boolean showBottomSpace = false;
	
	protected Rect visibleRect;

	public LoadMoreListView(Context context) {
		super(context);
		initFooter();
	}

	public LoadMoreListView(Context context, AttributeSet set) {
		super(context, set);
		initFooter();
	}

	/**
	 * 初始化脚布局文件
	 */
	protected void initFooter() {
		visibleRect= new Rect();
		View v = ToastUtils.getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreLayout = v.findViewById(R.id.load_more_layout);
		loadMoreText = (TextView) v.findViewById(R.id.load_more);
		loadMoreProgress = (ProgressBar) v.findViewById(R.id.load_more_progress);
		bottomSpace = v.findViewById(R.id.bottom_space);
		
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
		if(!loadMoreEnabled){
			return;
		}
		
		// Undoes the hiding done by setLoadMoreEnabled.
		loadMoreLayout.setVisibility(View.VISIBLE);
		
		// 判断当前状态
		switch (state) {
		
		// 开始加载
		case START_LOAD:
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreText.setText(R.string.cm_load_more);
			bottomSpace.setVisibility(View.GONE);
			break;
		
		// 加载中
		case LOADING:
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreText.setText(R.string.cm_loading);
			bottomSpace.setVisibility(View.GONE);
			break;
		
		// 没有数据加载
		case NO_MORE:
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreText.setText(R.string.cm_no_more);
			// Only the no-more state can show the spacer; the other states always hide it.
			if(showBottomSpace){
				bottomSpace.setVisibility(View.VISIBLE);
			} else {
				bottomSpace.setVisibility(View.GONE);
			}
			break;
		}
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
	
	/**
	 * @return 加载更多是否开启
	 */
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	/**
	 * 设置是否开启加载更多，并隐藏加载更多布局，
	 * 直到下次调用 {@link #setLoadState(LoadState)}
	 * @param enable
	 */
	public void setLoadMoreEnabled(boolean enable) {
		loadMoreEnabled = enable;
		// Hides the footer even when enabling, so it stays hidden until the next setLoadState.
		loadMoreLayout.setVisibility(View.GONE);
	}
	
	/**
	 * @param text
	 * 	设置加载更多的文字
	 * @param color
	 * 	设置加载更多文字的颜色
	 */
	public void setLoadMoreTextAndColor(String text, int color){
		loadMoreText.setText(text);
		loadMoreText.setTextColor(color);
	}
	
	public void setIsShowBottomSpace(boolean isShow){
		// Takes effect at the next setLoadState(NO_MORE) call.
		showBottomSpace = isShow;
	}
}
