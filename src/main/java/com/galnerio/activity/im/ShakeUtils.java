/*
 * Turns accelerometer readings into a shake signal. Once register() attaches this listener to the
 * default accelerometer, any reading with an axis magnitude above 14 triggers a 200 ms vibration
 * and then the callback. The constructor fetches the sensor and vibrator services from the
 * activity. unRegister() detaches the listener.
 */
package com.galnerio.activity.im;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeUtils implements SensorEventListener {


    public interface ShakeCallback {

        public void Callback();

    }

    private SensorManager sensorManager;

    private Vibrator vibrator = null;

    private Activity context;

    private ShakeCallback shakeCallback;

    public ShakeUtils(Activity context, ShakeCallback shakeCallback) {
        this.context = context;
        this.shakeCallback = shakeCallback;
        initSensorManager();

    }

    // 初始化传感器
    private void initSensorManager() {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();

        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Each axis is tested on its own. A reading of (3, 15, 9) fires, while (10, 10, 10)
            // does not. Every qualifying event fires again, so one shake spread over several
            // readings can call back several times.
            if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
                    .abs(values[2]) > 14)) {
                // 摇动手机后，再伴随震动提示~~
                vibrator.vibrate(200);

                // The vibration runs even when no callback was supplied.
                if (shakeCallback != null) {
                    shakeCallback.Callback();
                }

            }
        }

    }

    public SensorManager getSensorManager() {

        return sensorManager;
    }

    public void setSensorManager(SensorManager sensorManager) {

        this.sensorManager = sensorManager;
    }

    /**
     * Nothing is reported until this runs. The services are fetched again only when sensorManager
     * is null, as after setSensorManager(null).
     */
    public void register() {
        if (sensorManager == null) {
            initSensorManager();
        }

        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegister() {
        // The null check lets this be called even when the sensor manager was cleared.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

}
