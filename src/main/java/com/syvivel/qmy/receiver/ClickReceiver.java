/*
 * Receives a click broadcast that carries a wrapped Intent under the "realIntent" extra and starts
 * that Intent as an activity from the receiver's context.
 */
package com.syvivel.qmy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 这个Receiver继承自BroadcastReceiver。
 */
public class ClickReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK = "com.syvivel.qmy.Click";
    public static final String REAL_INTENT_EXTRA = "realIntent";
    public static final String MSG_ID_EXTRA = "msg_id";

    @Override
    public void onReceive(Context context, Intent intent) {

        String msgId = intent.getStringExtra(MSG_ID_EXTRA);
        // The wrapped Intent is passed to startActivity unchanged, so it must describe an
        // activity.
        Intent realIntent = intent.getParcelableExtra(REAL_INTENT_EXTRA);


        // 以下是进行实际业务响应操作的代码
        context.startActivity(realIntent);
    }
}
