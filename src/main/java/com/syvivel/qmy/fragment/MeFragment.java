package com.syvivel.qmy.fragment;

import com.syvivel.qmy.AppConfig;

/**
 * 我的（已登录）：用户中心网页
 */
public class MeFragment extends BaseWebFragment {

    @Override
    protected void initArguments() {
        // The user page's url may change with the client menu, so it is read when the tab is built.
        url = AppConfig.myInfoUrl;
        super.initArguments();
    }
}
