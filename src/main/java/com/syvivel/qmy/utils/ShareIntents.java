/*
 * Starts share activities from the application context. shareToComponent sends plain text to one
 * named package and activity through ACTION_SEND, and sendSms opens an SMS composer with the body
 * filled in. Null or empty messages are sent as "". FLAG_ACTIVITY_NEW_TASK is set because the
 * application context is not an activity.
 */
package com.syvivel.qmy.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivel.qmy.MainApplication;

public class ShareIntents {

    public static final String MIME_TEXT_PLAIN = "text/plain";
    public static final String MIME_IMAGE = "image/*";

    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_OTHER = 3;

    private static void shareToComponent(String packageName, String activity, int type, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(packageName, activity));
        intent.setType(MIME_TEXT_PLAIN); // 纯文本

        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The text goes both in EXTRA_TEXT and in "sms_body", so apps reading either extra get the
        // message.
        intent.putExtra("sms_body", msg);
        MainApplication.getContext().startActivity(intent);

    }

    public static void sendSms(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        // "smsto:" with no number leaves the recipient for the user to pick in the SMS app.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", msg);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(it);
    }

}
