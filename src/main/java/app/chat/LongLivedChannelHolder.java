/*
 * Holds the application's long-lived channel lease. acquireChannel registers an entry with the
 * route manager's lease arbiter and keeps the resulting ChannelLease. After that it starts the CXR
 * bridge when the app has one.
 */
package app.chat;

import android.util.Log;

import app.tunnel.ChannelArbiter;
import app.host.AppSupport;
import app.tunnel.ChannelLease;
import app.tunnel.LeaseEntry;
import app.tunnel.LeasePriority;
import com.belvidex.phone.app.LabApplication;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LongLivedChannelHolder {
    public ChannelLease lease;
    public final LabApplication app;

    public LongLivedChannelHolder(final LabApplication app) {
        this.app = app;
    }

    public final void acquireChannel(final String s) {
        // A call made while a lease is held does nothing, so repeated calls register no further
        // entries and do not restart the bridge.
        if (this.lease != null) {
            return;
        }
        final ChannelArbiter compat = this.app.getRouteManager().leases;
        // Id allocation, map insertion and lease creation share the arbiter's lock. The stored
        // lease and the log line therefore carry the same id as the entry, and the logged active
        // count includes it.
        synchronized (compat.lock) {
            final long value = compat.nextId.incrementAndGet();
            compat.leases.put(value, new LeaseEntry(s, System.currentTimeMillis(), LeasePriority.LONG_LIVED));
            Log.i("ChannelArbiter", "acquire #" + value + ' ' + s + " p=LONG_LIVED active=" + compat.leases.size());
            this.lease = new ChannelLease(compat, value, s);
        }
        if (this.app.hasCxrL()) {
            // Any throwable from starting the bridge goes to AppSupport.failure, and the lease
            // stays held either way.
            try {
                this.app.getCxrL().bridge.start();
            } catch (Throwable th) {
                AppSupport.failure(th);
            }
        }
    }
}
