// Stand-in for the NetEase face-liveness SDK's shake detector: listens to the accelerometer and
// tells the listener when the phone starts or stops shaking (acceleration away from gravity by
// more than a fixed threshold).
package com.netease.nis.alivedetected.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private static final float THRESHOLD = 3.0f;

    public interface ShakeListener {
        void onShake(boolean isShaking);
    }

    private final SensorManager sensorManager;
    private ShakeListener listener;
    private boolean shaking;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double g = Math.sqrt(x * x + y * y + z * z);
        boolean now = Math.abs(g - SensorManager.GRAVITY_EARTH) > THRESHOLD;
        if (now != shaking) {
            shaking = now;
            ShakeListener l = listener;
            if (l != null) {
                l.onShake(now);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
