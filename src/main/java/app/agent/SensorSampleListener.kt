package app.agent

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/** Sensor listener that stores the first value of an event and releases the latch. */
class SensorSampleListener(val result: Ref.FloatRef, val latch: CountDownLatch) : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent) {
        if (event.values.isNotEmpty()) result.element = event.values[0]
        // The latch is released even for an event with no values, so the waiter wakes with result
        // unchanged.
        latch.countDown()
    }
}
