package com.syvivel.qmy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.qmy.dialog.CustomProgressDialog;
import com.syvivel.qmy.net.HttpManager;
import com.syvivel.qmy.view.TitleBarView;

/**
 * Base of the app's fragments. Hook order: initArguments in onCreate, createView builds the view
 * (inflateLayout binds the title bar), initListeners runs once the view exists. Owns one loading
 * dialog and cancels its own HTTP requests when destroyed.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The class name is the key for cancelling this fragment's HTTP requests.
     */
    protected final String tag = getClass().getName();

    private TitleBarView titleBar = new TitleBarView();
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
    }

    @Override
    public void onDestroy() {
        HttpManager.getInstance().cancelRequests(tag);
        super.onDestroy();
    }

    /**
     * Inflates the layout and binds the title bar in it. The strings are, in order, the left
     * glyph, the title, the right glyphs 1 and 2 and the right text; missing ones count as null.
     */
    protected View inflateLayout(int layoutResId, LayoutInflater inflater, ViewGroup container, String... titles) {
        View rootView = inflater.inflate(layoutResId, container, false);
        titleBar.init(titleAt(titles, 0), titleAt(titles, 1), titleAt(titles, 2),
                titleAt(titles, 3), titleAt(titles, 4));
        titleBar.attach(rootView, this);
        return rootView;
    }

    private static String titleAt(String[] titles, int index) {
        return titles != null && index < titles.length ? titles[index] : null;
    }

    /**
     * Does nothing once the fragment has left its activity; one dialog is reused.
     */
    public void showLoading() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(activity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 再次显示时刷新，默认重新加载页面
     */
    public void refresh() {
        loadUrl();
    }

    /**
     * 加载页面，网页类Fragment实现
     */
    public void loadUrl() {
    }

    /**
     * Called by MainTabActivity on the current tab's fragment before another tab is shown.
     */
    public void onTabUnselected() {
    }

    /**
     * @return true when the fragment consumed the back press
     */
    public boolean handleBackPressed() {
        return false;
    }

    protected abstract void initArguments();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initListeners();

    @Override
    public abstract void onClick(View v);
}
