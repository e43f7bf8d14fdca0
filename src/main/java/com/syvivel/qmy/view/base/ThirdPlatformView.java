/*
 * Shows a third-party sign-in panel whose WeChat icon starts authorization through a
 * ThirdPartyAuthHelper, after checking that the client is installed. The helper's callbacks drive
 * the host's progress indicator: it is shown on start and hidden on error, cancel or a completion
 * without an access token. The host must pass its onActivityResult calls here so the helper can
 * finish the flow, and call onDestroy to release the helper.
 */
package com.syvivel.qmy.view.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.BaseFragmentActivity;
import com.syvivel.qmy.entity.json.User;
import com.syvivel.qmy.utils.ToastUtils;
import com.syvivel.qmy.wxapi.ThirdPartyAuthHelper;

import java.util.Map;

/**
 * 第三方登录界面
 */
public class ThirdPlatformView extends BaseView implements View.OnClickListener {
    private LoginCallback loginCallback;
    private ThirdPartyAuthHelper authHelper;

    public ThirdPlatformView(Activity context, ViewGroup container) {
        super(context, container);
        // Created after the super constructor, which has already run onInitView; onClick checks
        // for null before using it.
        authHelper = new ThirdPartyAuthHelper(context) {
            @Override
            public void onAuthStart(int type) {
                showHostProgress();
            }

            @Override
            public void onAuthComplete(int type, int action, Map<String, String> params) {
                // Reads the token under key accessToken and the user id under key uid; an empty or
                // missing token hides the progress and returns.
                String accessToken = params.get("accessToken");
                String userId = params.get("uid");
                if (TextUtils.isEmpty(accessToken)) {
                    hideHostProgress();
                    return;
                }
            }

            @Override
            public void onAuthError(int type, int action, Throwable e) {
                e.printStackTrace();
                hideHostProgress();
            }

            @Override
            public void onAuthCancel(int type, int action) {
                hideHostProgress();

            }
        };
    }

    @Override
    protected void onInitView(View rootView) {
        // The view itself handles the click, dispatching by view id in onClick.
        rootView.findViewById(R.id.iv_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_wechat) {
            if (authHelper != null) {
                // WEIXIN maps to WeChat in the helper. Authorization starts only when that client
                // is installed; otherwise a toast is shown.
                if(authHelper.isInstalled(ThirdPartyAuthHelper.AuthType.WEIXIN)) {
                    authHelper.authorize(ThirdPartyAuthHelper.AuthType.WEIXIN);
                }else{
                    ToastUtils.show(R.string.wechat_client_not_install_tips);
                }
            }
        }
    }

    @Override
    protected void onBindData(Object data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_register_third_platform_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the callback and releases the helper's Umeng API instance, if one was created.
        if (loginCallback != null) {
            loginCallback = null;
        }
        if (authHelper != null) {
            authHelper.release();
        }
    }

    /**
     * Forwards to the helper, which passes the result on only once authorize or isInstalled has
     * created its API.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    private void showHostProgress() {
        Activity context = getActivity();
        // Progress is shown only when the host is a BaseFragmentActivity; any other context,
        // including a non-Activity one where getActivity returns null, is skipped.
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).showProgress();
        }
    }

    private void hideHostProgress() {
        Activity context = getActivity();
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).hideProgress();
        }
    }

    /**
     * 登录回调，用于通知相关界面登录的结果
     */
    public static interface LoginCallback {
        public void onLogin(User user);

        public void onLoginError(String message);
    }

    private String getPlatformName(int type) {
        String platform = "";
        // Only WEIXIN yields "wx"; every other type returns an empty string.
        if (type == ThirdPartyAuthHelper.AuthType.WEIXIN) {
            platform = "wx";
        }
        return platform;
    }
}
