package com.syvivel.qmy.fragment;

import com.syvivel.qmy.AppConfig;

/**
 * 我的（未登录）：登录网页
 */
public class LoginMeFragment extends BaseWebFragment {

    @Override
    protected void initArguments() {
        // The login page's url may change with the client menu, so it is read when the tab is built.
        url = AppConfig.loginUrl;
        super.initArguments();
    }
}
