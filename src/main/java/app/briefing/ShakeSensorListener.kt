/*
 * Keeps a rolling window of about the last 65 seconds of (wall-clock ms, magnitude) pairs. All
 * changes to the shared deque happen under MotionFallback.lock.
 */
package app.briefing

import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.sqrt

/** Appends accelerometer magnitudes to [MotionFallback.samples] and drops samples older than 65 s. */
class ShakeSensorListener : SensorEventListener {
        override fun onAccuracyChanged(sensor: android.hardware.Sensor?, accuracy: Int) = Unit

        override fun onSensorChanged(event: SensorEvent) {
            // Other sensor types are ignored.
            if (event.sensor.type != android.hardware.Sensor.TYPE_ACCELEROMETER) return
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            // The accelerometer reading includes gravity, so a device lying still reads about 9.8,
            // e.g. (0, 0, 9.81) gives 9.81.
            val magnitude = sqrt(x * x + y * y + z * z)
            val now = System.currentTimeMillis()
			synchronized(MotionFallback.lock) {
				MotionFallback.samples.addLast(now to magnitude)
				// Drops only from the front. A sample taken at 0 is removed at now = 65,001 but
				// kept at 65,000.
				while (MotionFallback.samples.isNotEmpty() && now - MotionFallback.samples.first().first > 65_000L) {
					MotionFallback.samples.removeFirst()
				}
			}
        }
    }
