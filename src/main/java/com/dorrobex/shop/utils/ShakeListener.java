/*
 * Detects shakes from the accelerometer and calls an OnShakeListener. Readings are sampled at
 * least 70 ms apart. Each sample's change in x, y and z is turned into a speed that is compared
 * with a threshold. start registers at game rate when the device has an accelerometer; stop
 * unregisters.
 */
package com.dorrobex.shop.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听(加速度传感器)
 */
public class ShakeListener implements SensorEventListener {

    /** 速度阈值，超过即为一次摇晃 */
    private static final int SPEED_THRESHOLD = 3000;
    /** 两次检测的最小间隔(毫秒) */
    private static final int UPDATE_INTERVAL_TIME = 70;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first event's interval is the whole time since boot in ms, which makes
     * its speed tiny and keeps it from firing.
     */
    private long lastUpdateTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer nothing is registered and no shake is ever reported.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        // Unregisters this listener from every sensor, so stop is safe to call more than once.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = event.timestamp / 1000000L; // 事件时间(纳秒)换算成毫秒
        long interval = now - lastUpdateTime;
        // Events closer than 70 ms are dropped and do not move the stored baseline, so the next
        // change is measured from the last accepted sample.
        if (interval < UPDATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Speed is the change magnitude divided by the elapsed ms, times 10000. For example, dx=3,
        // dy=4, dz=0 over 70 ms gives 5/70*10000, about 714, which is below 3000. A change of 21
        // over 70 ms reaches exactly 3000.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        // With no listener set, shakes are still measured but nothing is reported.
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
