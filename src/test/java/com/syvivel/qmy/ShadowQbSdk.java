package com.syvivel.qmy;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device has no X5 engine core and no way to fetch one: the X5 SDK's set-up reports the
 * system WebView at once instead of starting its download thread, which outlives a test and
 * deadlocks the next one's set-up (robolectric.properties).
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
