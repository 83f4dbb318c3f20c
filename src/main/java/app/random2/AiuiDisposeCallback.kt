/*
 * Supplies the base callback's jitter and random source from ThreadLocalRandom; jitter runs from
 * -10 to 9.
 */
package app.random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class AiuiDisposeCallback : app.random.AiuiDisposeCallback() {
    override fun nextJitter(): Long = ThreadLocalRandom.current().nextLong(-10, 10)

    override fun threadRandom(): Random = ThreadLocalRandom.current()
}
