/*
 * Base for plain Activity screens, fixing a set setup order and shared lifecycle chores. onCreate
 * registers the activity with MainApplication, then calls initData, initViews, onInit and bindData
 * in that order. Analytics page tracking starts in onResume and ends in onPause, keyed by the
 * class name in tag. onStop and onDestroy cancel HTTP requests filed under that same tag and
 * dismiss the lazily created progress dialog. The title bar is set up by the initPage overloads
 * and attached whenever a layout id is set. Static helpers build explicit intents with common flag
 * sets.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.R;
import com.syvivel.qmy.dialog.CustomProgressDialog;
import com.syvivel.qmy.net.HttpManager;
import com.syvivel.qmy.utils.LogUtils;
import com.syvivel.qmy.utils.ToastUtils;
import com.syvivel.qmy.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements
/** OnClickListener **/
    android.view.View.OnClickListener{

    public static final int REQUEST_CODE_1000 = 1000;
    public static final int REQUEST_CODE_1001 = 1001;
    public static final int REQUEST_CODE_1500 = 1500;

    private CustomProgressDialog progressDialog;
    /**
     * Created with the activity. initPage calls init on it before setContentView, so it is
     * configured before attach runs.
     */
    private TitleBarView titleBar = new TitleBarView();
    /**
     * Mirrors whether the progress dialog is up; cleared both by hideProgress and by the dialog's
     * dismiss listener, including when the user cancels it.
     */
    protected boolean progressShowing = false;
    /**
     * True until onStop and set again in onResume; showProgressDialog refuses to show while it is
     * false.
     */
    protected boolean visible = true;

    /**
     * getClass() runs on the concrete subclass, so each screen gets its own name as both the
     * analytics page key and the HTTP cancel key.
     */
    protected final String tag = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic activity duration tracking is turned off here; pages are tracked by hand with
        // onPageStart and onPageEnd in onResume and onPause.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MainApplication.addActivity(this);
        // initData runs before initViews so views can use loaded data, and bindData runs last so
        // it can rely on views that already exist.
        initData();
        initViews(savedInstanceState);
        onInit();
        bindData();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Attached after the layout is inflated, so the title bar can find its views in the new
        // content.
        titleBar.attach(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
        LogUtils.logLifecycle(getClass(), "onResume");
        visible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
        LogUtils.logLifecycle(getClass(), "onPause");
    }

    @Override
    protected void onStop() {
        // Cancel incomplete http request when activity leaves foreground.
        HttpManager.getInstance().cancelRequests(tag);
        // Dismissing here keeps the dialog from staying attached to a window that has left the
        // foreground.
        hideProgress();
        super.onStop();
        LogUtils.logLifecycle(getClass(), "onStop");
        visible = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so initData reads the new extras through getIntent(); initViews is
        // not run again, so views are only refreshed by bindData.
        setIntent(intent);
        initData();
        bindData();
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled again and the activity is removed from MainApplication's list, so
        // nothing keeps working for a destroyed screen.
        HttpManager.getInstance().cancelRequests(tag);
        MainApplication.removeActivity(this);
        hideProgress();
        super.onDestroy();
    }

    protected void initPage(int layoutResID, String bkgdRes,
                            String backRes, String title, String rights, String rightsTxt) {
        titleBar.init(bkgdRes, backRes, title, rights, rightsTxt);
        setContentView(layoutResID);
    }

    protected void initPage(int layoutResID, String backRes, String title, String rights, String rightsTxt) {
        // Fills the background argument with the ic_top_back string resource and passes backRes
        // through unchanged.
        initPage(layoutResID, ToastUtils.getString(R.string.ic_top_back), backRes, title, rights, rightsTxt);
    }

    protected void initPage(int layoutResID, String backRes, String title, String rights) {
        // Overloads with fewer arguments pass null for the missing right-side values.
        initPage(layoutResID, backRes, title, rights, null);
    }

    protected void initPage(int layoutResID, String backRes, String title) {
        initPage(layoutResID, backRes, title, null);
    }

    protected final void setTitle(String title) {
        titleBar.setTitle(title);
    }

    protected final void setTitleStyle(String title, float titleSize) {
        titleBar.setTitle(title);
        titleBar.setTitleStyle(titleSize);
    }

    protected final void setTitleSize(float textSize) {
        titleBar.setTitleSize(textSize);
    }

    protected final TitleBarView getTitleBar() {
        return titleBar;
    }

    public void recordEvent(String id, String value) {
        ToastUtils.logEvent(id, value);
    }

    public void showProgress() {
        showProgressDialog(true, true);
    }

    public void showProgressDialog(boolean cancelable, boolean outside) {
        // Showing a dialog on a hidden or finishing activity can fail on its window token, so the
        // call just returns in those cases.
        if(!visible || isFinishing()){
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(outside);
        // The listener is set again on each call so progressShowing becomes false however the
        // dialog goes away.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                progressShowing = false;
            }
        });
        // The isShowing guard lets repeated calls reuse the open dialog instead of showing it
        // twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressShowing = true;
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressShowing = false;
    }

    public void closeInputMethod(View view) {
        if (view == null)
            return;

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected abstract void initData();

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Optional hook that runs after initViews and before bindData; it does nothing by default.
     */
    protected void onInit() {
    }

    protected abstract void bindData();

    @Override
    public abstract void onClick(View v);

    public String getTag() {
        return tag;
    }

    /**
     * 兼容方法 低版本返回isFinishing
     * 
     * @return 高版本Activity是否出于destroy状态或者finishing状态
     */
    public boolean isActivityDestroyed() {
        boolean destroyed;
        // isDestroyed exists only from API 17; older devices fall back to isFinishing, which is
        // false once finishing is over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destroyed = isDestroyed();
        } else {
            destroyed = isFinishing();
        }
        return destroyed;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task, clears the
     * activities above it and delivers onNewIntent.
     */
    protected static Intent intentClearTop(
            Context context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    protected static Intent intentFlagged(
            Context context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        // SINGLE_TOP alone reuses the target only when it is already on top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    protected static Intent intentNewTask(
            Context context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    protected static Intent intentPlain(
            Context context, Class<?> target) {
        Intent i = new Intent();
        i.setClass(context, target);
        return i;
    }
}
