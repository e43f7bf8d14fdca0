/*
 * Turns accelerometer readings into shake events. It samples at most every 100 ms and computes a
 * scaled rate of change between consecutive samples. It calls the ShakeListener when a sample
 * reaches the high threshold after enough recent samples stayed above the low one. The constructor
 * registers with the sensor service at once, so unregisterSensor is needed to stop updates.
 * vibrate and stopVibrate are static helpers for haptic feedback.
 */
package com.syvivel.qmy.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.syvivel.qmy.MainApplication;

public class ShakeDetector implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;

    // Shake
    private static final int SHAKE_THRESHOLD_HIGH = 1000; // 达到该速度才触发
    private static final int SHAKE_THRESHOLD_LOW = 800; // 低于该速度则重置计数
    private static final int MIN_SHAKE_INTERVAL = 100; // 最小的采样间隔（毫秒）
    private static final int SHAKE_COUNT_THRESHOLD = 3; // 3次
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0 so the first event passes the interval check. The last x, y and z values also
     * start at 0, so the first change is measured from zero.
     */
    private long lastSampleTime = 0;

    private int shakeCount = 0;
    private ShakeListener shakeListener;

    public ShakeDetector() {
        registerSensor();
    }

    public void registerSensor() {
        sensorManager = (SensorManager) MainApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Clearing the manager means registerSensor must run again to resume, and a second
            // unregister call does nothing.
            sensorManager = null;
        }
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // Uses wall-clock milliseconds, not the event's own timestamp.
        long timeInterval = (currentTime - lastSampleTime);
        if (timeInterval < MIN_SHAKE_INTERVAL) {
            return;
        }
        lastSampleTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float aX = x - lastX;
        float aY = y - lastY;
        float aZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of (3, 4, 0) over 150 ms gives 5 / 150 * 10000, about 333, which is
        // below 800. A change of 20 over 100 ms gives 2000.
        double speed = Math.sqrt(aX * aX + aY * aY + aZ * aZ) / timeInterval * 10000;
        // After a reset, the increment below makes the count 1. So a slow sample followed by two
        // samples of at least 800, the last at least 1000, triggers onShake.
        if (speed < SHAKE_THRESHOLD_LOW) {
            shakeCount = 0;
        }
        shakeCount++;
        // Without a listener, this branch never resets the count, which keeps rising.
        if (speed >= SHAKE_THRESHOLD_HIGH && shakeCount >= SHAKE_COUNT_THRESHOLD && shakeListener != null) {
            shakeCount = 0;
            shakeListener.onShake();
            LogUtils.debug("onShake");
        }
    }

    public interface ShakeListener {
        public void onShake();
    }

    public static void vibrate() {
        // 获取系统震动控制服务
        Vibrator vibrator = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;
        // Vibrates for 150 ms, which needs the VIBRATE permission.
        vibrator.vibrate(150L);
        String vibrateObject = vibrator.toString();
        LogUtils.debug(ShakeDetector.class, "startVibrato:" + vibrateObject);
    }

    public static void stopVibrate() {
        try {
            Vibrator vibrator = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
                vibrator.cancel();
            }
            String stopShake = vibrator.toString();
            LogUtils.debug(ShakeDetector.class, "stopShake:" + stopShake);
        } catch (Exception e) {
        }
    }
}
