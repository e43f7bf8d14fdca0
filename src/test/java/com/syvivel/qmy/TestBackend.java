package com.syvivel.qmy;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement on the port that the build reserved (qmy.base.url points the app
 * there) and waits for answers that OkHttp's threads post to the paused main looper.
 */
public final class TestBackend {

    public static String start() throws IOException {
        return BackendServer.start(Integer.getInteger("backend.port"));
    }

    /** Idles the main looper until done holds, for up to 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
