/*
 * Starts the accelerometer listener at most once successfully per process and serves the float
 * values of recent timestamped samples. The samples deque and its lock are static, so every caller
 * shares one buffer, and samplesSince reads it only while holding lock.
 */
package app.briefing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import kotlin.collections.ArrayDeque;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;

import java.util.ArrayList;

// Phone accelerometer fallback that keeps timestamped motion samples.
public abstract class MotionFallback {
    public static boolean motionStarted;
    public static final ArrayDeque<Pair<Long, Float>> samples = new ArrayDeque<>();
    public static final Object lock = new Object();

    public static void startMotionFallback(Context context) {
        // The flag becomes true only when registerListener succeeds, so a missing service or
        // sensor, or a refused registration, leaves later calls free to try again.
        if (motionStarted) return;
        Object serviceObj = context.getSystemService(Context.SENSOR_SERVICE);
        SensorManager sm =
            serviceObj instanceof SensorManager ? (SensorManager) serviceObj : null;
        if (sm == null) return;
        Sensor accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accel == null) return;
        // SENSOR_DELAY_GAME requests a faster sample rate than the normal UI delay.
        motionStarted = sm.registerListener(new ShakeSensorListener(), accel,
            SensorManager.SENSOR_DELAY_GAME);
        Log.i("MobileMotion", "accelerometer fallback " + (motionStarted ? "started" : "unavailable"));
    }

    // Values of the samples recorded within the last fromMs milliseconds.
    public static ArrayList samplesSince(long fromMs) {
        // fromMs is a window length, not a timestamp: at now 10,000 with fromMs 2,000 the horizon
        // is 8,000, and samples stamped 8,000 or later are kept.
        long horizon = System.currentTimeMillis() - fromMs;
        synchronized (lock) {
            ArrayList matching = new ArrayList<>();
            for (Object s : samples) {
                if (((Number) ((Pair) s).getFirst()).longValue() >= horizon) matching.add(s);
            }
            // The second pass keeps only the float values in deque order, in a new list the caller
            // can use after the lock is released.
            ArrayList values = new ArrayList<>(
                CollectionsKt.collectionSizeOrDefault(matching, 10));
            for (Object s : matching) values.add(Float.valueOf(((Number) ((Pair) s).getSecond()).floatValue()));
            return values;
        }
    }
}
