/*
 * Reads incoming SMS broadcasts and looks for the configured keyword in each message body. On a
 * match, it takes up to six characters right after the keyword, formats them with
 * NumberFormatter.formatCode and writes the result into the bound EditText. The field and keyword
 * come from the two-argument constructor or from setInputAndKeyword. With the no-argument
 * constructor both stay null, so no message matches until setInputAndKeyword is called.
 */
package com.syvivel.qmy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.syvivel.qmy.utils.LogUtils;
import com.syvivel.qmy.utils.NumberFormatter;

public class MSGReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private EditText codeInput;
    private String keyword;

    public MSGReceiver() {
        super();
    }

    public MSGReceiver(EditText editText, String keyword) {
        codeInput = editText;
        this.keyword = keyword;

    }

    public void setInputAndKeyword(EditText editText, String keyword) {
        codeInput = editText;
        this.keyword = keyword;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        String action = intent.getAction();
        LogUtils.debug(getClass(), "SMS Receive");
        if (SMS_RECEIVED_ACTION.equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // "pdus" holds one byte array per message part, and each part is decoded separately
            // below.
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return;
            }
            for (Object p : pdus) {
                byte[] pdu = (byte[]) p;
                SmsMessage smsMessage = SmsMessage.createFromPdu(pdu);
                // A part that cannot be decoded ends handling of the whole broadcast, including
                // any later parts.
                if (smsMessage == null) {
                    return;
                }
                String content = smsMessage.getMessageBody();
                String sender = smsMessage.getOriginatingAddress();
                LogUtils.debug(getClass(), "SMS_sender:" + sender);

                // extract the code of up to 6 characters following the keyword
                if (content != null && keyword != null && content.contains(keyword)) {
                    int index = content.indexOf(keyword);
                    int start = index + keyword.length();
                    // Example: for the body "code:123456 ok" and the keyword "code:", index is 0
                    // and start is 5, so the substring from 5 to 11 is "123456". If fewer than six
                    // characters follow the keyword, Math.min cuts the code at the end of the
                    // body.
                    String confirm_code = content.substring(start, Math.min(start + 6, content.length()));
                    LogUtils.debug(getClass(), "confirm_code received");
                    String smsCode = NumberFormatter.formatCode(
                            confirm_code);
                    if (codeInput != null) {
                        codeInput.setText(smsCode);
                    }
                    // Returning here means only the first matching part fills the field.
                    return;
                } else {
                    LogUtils.debug(getClass(), "not our message.");
                }
            }
        }
    }
}
