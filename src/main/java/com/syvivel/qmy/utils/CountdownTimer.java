package com.syvivel.qmy.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p/>
 * Example of showing a 30 second countdown in a text field:
 * <p/>
 * <pre class="prettyprint">
 * new CountdownTimer(30000, 1000) {
 * <p/>
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 * }
 * <p/>
 * public void onFinish() {
 * mTextField.setText("done!");
 * }
 * }.start();
 * </pre>
 * <p/>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class CountdownTimer {

    private boolean cancelled = false;
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long stopTimeMillis;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        handler.removeMessages(WHAT_TICK);
        cancelled = true;
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        return startDelayed(0L);
    }

    /**
     * Start the countdown after delayed time.
     *
     * @param delayInMillis delay before the first tick message
     * @return this timer
     */
    public final synchronized CountdownTimer startDelayed(long delayInMillis) {
        // A non-positive duration calls onFinish() at once on the caller's thread and posts no
        // message; the cancelled flag is left as it was.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // The stop time is fixed here, so the delay counts against the duration: startDelayed(500)
        // on a 30000 ms timer gives a first tick with about 29500 ms left.
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessageDelayed(handler.obtainMessage(WHAT_TICK), delayInMillis);
        cancelled = false;
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int WHAT_TICK = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so that
     * thread must have one, and all callbacks run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // When less than one interval is left, no tick fires; one message at the exact
                    // end makes the next pass reach onFinish().
                    sendMessageDelayed(obtainMessage(WHAT_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // This subtracts the time spent in onTick(). If it overran, whole intervals
                    // are added and the missed ticks are skipped: with an interval of 1000 and an
                    // onTick() of 2500, the delay goes -1500, -500, 500.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) delay += countDownInterval;

                    // cancel() called inside onTick() sets the flag before this point, and
                    // removeMessages() cannot drop a message that has not been sent yet.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(WHAT_TICK), delay);
                    }
                }
            }
        }
    };

    public boolean isCancelled() {
        return cancelled;
    }

}
