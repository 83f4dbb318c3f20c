/*
 * Gives BaseRandom a separate java.util.Random on each thread, created on that thread's first
 * access.
 */
package app.random

import java.util.Random

/** 每个线程持有独立的 Random 实例。 */
class RandomProvider : BaseRandom() {
    @JvmField
    val threadRandom: ThreadLocal<Random> = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val random: Random
        get() = threadRandom.get()
}
