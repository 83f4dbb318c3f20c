package app.motion

import app.glasses2.ImuSample
import kotlin.math.abs

/**
 * The head's peak turning rates over these samples, in degrees per second: (nod, shake) — the
 * largest turn about the glasses' x axis (pitch) and about their y axis (yaw). The gyro reads
 * rad/s.
 */
fun List<ImuSample>.peakNodShakeRates(): Pair<Float, Float> {
    var nod = 0f
    var shake = 0f
    for (s in this) {
        nod = maxOf(nod, abs(s.gyroX))
        shake = maxOf(shake, abs(s.gyroY))
    }
    return Pair(Math.toDegrees(nod.toDouble()).toFloat(), Math.toDegrees(shake.toDouble()).toFloat())
}
