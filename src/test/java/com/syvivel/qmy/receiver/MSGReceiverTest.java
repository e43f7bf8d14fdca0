/*
 * Feeds synthetic SMS broadcasts to an MSGReceiver registered with an EditText and a keyword. It
 * checks that only a message holding that keyword fills the field, and that it fills it with the
 * digits that follow the keyword. The pdu helper places a body's UTF-16BE bytes behind a fixed
 * header. receive sends that as the pdus extra, then idles the main looper so the registered
 * receiver runs.
 */
package com.syvivel.qmy.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MSGReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A GSM SMS-DELIVER PDU from 10690000 with the body in UCS-2. */
    private static byte[] pdu(String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The final header byte holds the body's length in bytes, which is two per character in
        // UTF-16BE.
        out.writeBytes(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) text.length});
        out.writeBytes(text);
        return out.toByteArray();
    }

    private void receive(String body) {
        app.sendBroadcast(new Intent(MSGReceiver.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu(body)}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fillsCodeFollowingKeyword() {
        EditText input = new EditText(app);
        app.registerReceiver(new MSGReceiver(input, "验证码："), new IntentFilter(MSGReceiver.SMS_RECEIVED_ACTION));
        // A code that follows a different keyword leaves the field empty.
        receive("您的快递已到，取件码：654321");
        assertEquals("", input.getText().toString());
        receive("【全民易】您的验证码：123456，5分钟内有效");
        assertEquals("123456", input.getText().toString());
        // The digits are taken as they stand, four here, and replace the earlier code.
        receive("您的验证码：4321");
        assertEquals("4321", input.getText().toString());
    }
}
