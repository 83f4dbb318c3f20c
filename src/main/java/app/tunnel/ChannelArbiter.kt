package app.tunnel

import android.util.Log
import java.util.concurrent.atomic.AtomicLong

/** A held channel: who holds it, since when, how important. */
class LeaseEntry(@JvmField val owner: String, @JvmField val acquiredAt: Long, @JvmField val priority: LeasePriority)

/**
 * Who is using the glasses channel: each user holds a [ChannelLease] while it works, so upkeep
 * (snapshots, probes) can stay off the channel while more important work holds it.
 */
class ChannelArbiter {
    @JvmField val lock = Any()
    @JvmField val nextId = AtomicLong()
    @JvmField val leases = LinkedHashMap<Long, LeaseEntry>()

    fun acquire(owner: String, priority: LeasePriority): ChannelLease = synchronized(lock) {
        val id = nextId.incrementAndGet()
        leases[id] = LeaseEntry(owner, System.currentTimeMillis(), priority)
        Log.i("ChannelArbiter", "acquire #$id $owner p=$priority active=${leases.size}")
        ChannelLease(this, id, owner)
    }

    /** True while a lease of [priority] is held. */
    fun isHeld(priority: LeasePriority): Boolean = synchronized(lock) { leases.values.any { it.priority == priority } }
}
