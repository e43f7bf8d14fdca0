/*
 * Base for FragmentActivity screens, with the same lifecycle template as the plain base plus
 * fragment switching. onCreate registers with MainApplication and then runs initData, initViews,
 * onInit and bindData in order. The analytics agent tracks the page between onResume and onPause
 * under tag. onStop and onDestroy cancel HTTP calls with that tag and close the progress dialog.
 * replaceFragment and showFragment swap the content of R.id.fragment_container, using a fragment
 * tag to decide whether to reuse or add.
 */
package com.syvivel.qmy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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

public abstract class BaseFragmentActivity extends FragmentActivity implements
	/** OnClickListener **/
	android.view.View.OnClickListener{
	
	public static final int REQUEST_CODE_100 = 100;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_500 = 500;
    public static final int REQUEST_CODE_501 = 501;
    public static final int REQUEST_CODE_502 = 502;

	private CustomProgressDialog progressDialog;
	/**
	 * initPage configures this before setContentView attaches it to the inflated layout.
	 */
	private TitleBarView titleBar = new TitleBarView();
	protected boolean progressShowing = false;
	/**
	 * Gate for showProgressDialog: false from onStop until the next onResume.
	 */
	protected boolean visible = true;

    /**
     * The runtime subclass name, shared by analytics page tracking and HTTP request cancellation.
     */
    protected final String tag = getClass().getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
		MainApplication.addActivity(this);
		// The fixed order lets subclasses load data before building views and bind last, once
		// views exist.
		initData();
		initViews(savedInstanceState);
		onInit();
        bindData();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every layout set by id gets the title bar attached after inflation.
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
        // Leaving the foreground closes any open dialog so it does not outlive the visible window.
        hideProgress();
        super.onStop();
        LogUtils.logLifecycle(getClass(), "onStop");
        visible = false;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is stored before initData so it reads the fresh extras; views are not
		// rebuilt.
		setIntent(intent);
		initData();
		bindData();
		super.onNewIntent(intent);
	}

    @Override
    protected void onDestroy() {
        // Cancelling again here covers requests started after the last onStop.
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
		// Uses the ic_top_back string as the background value; the shorter overloads fill the rest
		// with null.
		initPage(layoutResID, ToastUtils.getString(R.string.ic_top_back), backRes, title, rights, rightsTxt);
	}

	protected void initPage(int layoutResID, String backRes, String title, String rights) {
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
		// Returns without showing while the screen is stopped or finishing, where adding a dialog
		// window can fail.
		if(!visible || isFinishing()){
			return;
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(outside);
		// Replaced on each call so the flag drops to false even when the user cancels by back or
		// an outside touch.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				progressShowing = false;
			}
		});
		// A dialog that is already open is reused, not shown again.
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

		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// getSystemService can return null, so the manager is checked before use.
		if (inputManager != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected abstract void initData();

	protected abstract void initViews(Bundle savedInstanceState);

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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// isDestroyed needs API 17; below that, isFinishing is the only available signal.
			destroyed = isDestroyed();
		} else {
			destroyed = isFinishing();
		}
		return destroyed;
	}

    public void replaceFragment(Fragment fragment, String tag){
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // A new tag adds the fragment and a back stack entry under that tag. When a fragment with
        // the tag already exists, it is removed and replaced without a new back stack entry.
        if(oldFragment == null){
            tran.replace(R.id.fragment_container, fragment, tag);
            tran.addToBackStack(tag);
        }else{
            tran.remove(oldFragment);
            tran.replace(R.id.fragment_container, fragment, tag);
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState; in that case the
        // change may be lost if the activity is later restored.
        tran.commitAllowingStateLoss();
    }

    public Fragment showFragment(Fragment nextFragment, String tag){
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // A fragment found under the tag is put back, and nextFragment is ignored. For example,
        // the first call with "home" returns null and adds nextFragment; a later call with "home"
        // returns and redisplays the existing one.
        if(oldFragment == null){
            tran.replace(R.id.fragment_container, nextFragment, tag);
            tran.addToBackStack(tag);
        }else{
            tran.replace(R.id.fragment_container, oldFragment, tag);
        }
        tran.commitAllowingStateLoss();
        return oldFragment;
    }

    protected static Intent intentClearTop(
            Context context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        // The target is reused if it is already in the task; activities above it are cleared and
        // it gets onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    protected static Intent intentFlagged(
            Context context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    protected static Intent intentNewTask(
            Context context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        // NEW_TASK is needed when starting from a non-Activity context.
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
