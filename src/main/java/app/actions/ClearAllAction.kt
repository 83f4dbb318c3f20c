package app.actions

import java.util.concurrent.atomic.AtomicInteger

/**
 * A group of result callbacks that ends once: each callback of the group ([app.chat.MultiCallback]
 * kind 0) runs only while [fired] is still 0, counts [pending] down, and the one that brings it to
 * 0 runs [onComplete].
 */
class ClearAllAction(@JvmField val pending: AtomicInteger, @JvmField val onComplete: () -> Any?) {
    @JvmField val fired = AtomicInteger(0)
}
