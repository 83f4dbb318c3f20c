/*
 * A handle for one lease registered in an arbiter's lease map. Closing it removes the entry under
 * the arbiter's lock and logs how long the lease was held.
 */
package app.tunnel;


import android.util.Log;

import java.util.LinkedHashMap;

/**
 * 持有一个通道租约。{@link #close()} 幂等——重复调用无副作用。
 */
public final class ChannelLease implements AutoCloseable {

	public final ChannelArbiter arbiter;
	public final long leaseId;
	public volatile boolean open;

	public ChannelLease(ChannelArbiter arbiter, long leaseId, String kind) {
		this.arbiter = arbiter;
		this.leaseId = leaseId;
		this.open = true;
	}

	/** 释放通道。幂等。 */
	@Override
	public void close() {
		// The flag is cleared before the lock is taken, so a second call returns here without
		// touching the map.
		if (!open) return;
		open = false;
		synchronized (arbiter.lock) {
			// A missing entry returns null and is skipped, so there is no log for a lease the map
			// no longer holds.
			LeaseEntry entry = (LeaseEntry) ((LinkedHashMap) arbiter.leases).remove(Long.valueOf(leaseId));
			if (entry != null) {
				// Held time is in milliseconds, measured from the entry's acquisition timestamp.
				long held = System.currentTimeMillis() - entry.acquiredAt;
				Log.i("ChannelArbiter",
						"release #" + leaseId + " " + entry.owner + " held=" + held + "ms active=" + ((LinkedHashMap) arbiter.leases).size());
				// 长期租约持有超过 10 分钟时告警
				if (entry.priority == LeasePriority.LONG_LIVED && held > 600000L) {
					Log.w("ChannelArbiter",
							"long-lived lease held " + held / 1000 + "s (" + entry.owner
							+ ") \u2014 \u7591\u4f3c\u672a\u91ca\u653e");
				}
			}
		}
	}
}
