/*
 * Decides where an opened push message leads. resolveJumpIntent drops the message unless the app's
 * version code lies within the entity's version bounds and its src is "all" or contains this
 * build's channel. It then turns the jump type, URL and params into an Intent through
 * AdsNavigator, falling back to the push dialog activity. The result is left in the protected
 * jumpIntent field for subclasses, which call the base method and then act on it. The field stays
 * null when the message is filtered out.
 */
package com.syvivel.qmy.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.R;
import com.syvivel.qmy.entity.BasePushEntity;
import com.syvivel.qmy.utils.AdsNavigator;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.PackageUtils;
import com.syvivel.qmy.utils.ToastUtils;

/**
 * 推送跳转处理类
 */
public class PushJumpHandler<T extends BasePushEntity> {

    protected static final String PUSH_DIALOG_ACTIVITY = "com.syvivel.qmy.activity.push.PushDialogActivity";

    public static final int JUMP_TYPE_INTENT = 1;
    public static final int JUMP_TYPE_URL = 2;
    public static final int JUMP_TYPE_ENTITY = 3;
    public static final int JUMP_TYPE_BROWSER = 4;

    protected Context context;
    protected T entity;
    protected Intent jumpIntent;

    public PushJumpHandler(Context context, T entity) {
        this.context = context;
        this.entity = entity;
    }

    /**
     * 解析消息跳转
     */
    public void resolveJumpIntent() {
        if (entity == null) {
            return;
        }
        int buildNo = AppInfo.getVersionCode();
        // Both bounds are inclusive: with min 10 and max 20, builds 10 and 20 pass while 21
        // returns early.
        if (buildNo < entity.getMin_version() || buildNo > entity.getMax_version()) {
            return;
        }

        String src = entity.getSrc();
        if (TextUtils.isEmpty(src)) {
            return;
        }

        // This is a substring test, so channel "ab" also matches a src of "abc,xyz"; "all" must
        // match exactly.
        if (!("all".equals(src) || src.contains(AppInfo.getChannel()))) {
            return;
        }
        int jumpType = entity.getJump_type();
        String url = entity.getUrl();
        int jumpCode = entity.getJump_code();
        Bundle jumpBundle = AdsNavigator.parseJumpParams(entity.getJump_params());

        switch (jumpType) {
            case JUMP_TYPE_INTENT:
                // With createJumpIntent as written, this case yields the web intent when url is
                // non-empty, and otherwise reaches the dialog fallback.
                jumpIntent = createJumpIntent(jumpCode, context, jumpBundle);
                if (jumpIntent == null && !TextUtils.isEmpty(url)) {
                    jumpIntent = AdsNavigator.createWebIntent(context, url);
                }
                break;

            case JUMP_TYPE_URL:
                if (!TextUtils.isEmpty(url)) {
                    jumpIntent = AdsNavigator.createWebIntent(context, url);
                }
                break;

            case JUMP_TYPE_ENTITY:
                if (!TextUtils.isEmpty(url)) {
                    jumpIntent = AdsNavigator.createEntityIntent(context, entity);
                }
                break;
            case JUMP_TYPE_BROWSER:
                if (!TextUtils.isEmpty(url)) {
                    jumpIntent = AdsNavigator.createBrowserIntent(context, url);
                }
                break;
        }

        // Also reached for an unknown jump type or an empty url, so every message that passes the
        // filters ends with an intent.
        if (jumpIntent == null) {
            jumpIntent = AdsNavigator.createActivityIntent(PUSH_DIALOG_ACTIVITY, context);
        }
    }

    /**
     * 生成跳转意图，目前总是返回null
     *
     * @param jumpCode
     * @param context
     * @param bundle
     * @return
     */
    public static Intent createJumpIntent(int jumpCode, Context context, Bundle bundle) {
        if (jumpCode >= 0 && context != null) {
            return null;
        }
        return null;
    }

    protected String getActivityName() {
        return null;
    }

    /**
     * 判断是不是oppo的手机
     *
     * @return true代表不是oppo手机
     */
    public boolean isNotOppoDevice() {
        String manufacturer = PackageUtils.getManufacturer();
        return !"oppo".equalsIgnoreCase(manufacturer);
    }

    protected boolean canShowInStoreTab() {
        if (ToastUtils.isActive() && AppConfig.tabStoreId == R.id.tab_store) {
            return false;
        }
        return true;
    }
}
