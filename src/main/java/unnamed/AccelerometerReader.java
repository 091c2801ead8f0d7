/*
 * Keeps the latest accelerometer sample from the older Android SensorListener callback and hands
 * it out as a Vec3 of fixed-point values in units of gravity. onSensorChanged copies samples
 * between start and stop, and getAcceleration reads them. Both hold the static lock, so a reader
 * never sees a half-written triple.
 */
package unnamed;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class AccelerometerReader implements SensorListener {

    public float[] acceleration = new float[3];
    public SensorManager sensorManager;

    /**
     * Static, and replaced by each new instance.
     */
    public static Object lock;

    public AccelerometerReader() {
        lock = new Object();
        sensorManager = (SensorManager)FlAndroidApp.instance
                .getSystemService("sensor");
    }

    public final Vec3 getAcceleration() {
        synchronized (lock) {
            // Each axis is divided by standard gravity, scaled by 65536 and truncated, so a
            // reading of GRAVITY_EARTH gives raw 65536.
            Vec3 result =
                new Vec3(
                    FixedMath.fromRaw((int) ((acceleration[0] / SensorManager.GRAVITY_EARTH) * 65536.0F)),
                    FixedMath.fromRaw((int) ((acceleration[1] / SensorManager.GRAVITY_EARTH) * 65536.0F)),
                    FixedMath.fromRaw((int) ((acceleration[2] / SensorManager.GRAVITY_EARTH) * 65536.0F)));
            return result;
        }
    }

    public final void start() {
        sensorManager.registerListener(
            this,
            SensorManager.SENSOR_ACCELEROMETER,
            SensorManager.SENSOR_DELAY_NORMAL);
    }

    public final void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public final void onAccuracyChanged(int sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
            return;
        }
        synchronized (lock) {
            for (int i=0; i<3; i++) {
                acceleration[i] = values[i];
            }
        }
    }

}
