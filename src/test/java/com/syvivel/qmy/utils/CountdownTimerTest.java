/*
 * Checks CountdownTimer on the Robolectric main looper with a 1000 ms interval, recording each
 * tick's remaining milliseconds and the finish call in one list.
 */
package com.syvivel.qmy.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    private final List<String> events = new ArrayList<>();

    private CountdownTimer timer(long millis) {
        return new CountdownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add(String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    @Test
    public void ticksEachIntervalThenFinishesAndCancelStops() {
        timer(3000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A 3000 ms timer ticks at 3000, 2000 and 1000 and then finishes, so the first tick comes
        // right at start.
        assertEquals("[3000, 2000, 1000, finish]", events.toString());

        events.clear();
        CountdownTimer cancelled = timer(3000).start();
        // Cancelling at 1500 ms, after the second tick, drops every later tick and onFinish as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[3000, 2000]", events.toString());

        events.clear();
        timer(0).start();
        // A zero duration calls onFinish at once inside start, with no tick.
        assertEquals("[finish]", events.toString());
    }
}
