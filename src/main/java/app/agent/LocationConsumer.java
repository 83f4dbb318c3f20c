/*
 * Consumer that hands a Location from a callback to a thread waiting on the shared latch.
 */
package app.agent;

import android.location.Location;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {
    public final CountDownLatch latch;
    public final AtomicReference result;

    public LocationConsumer(AtomicReference atomicReference, CountDownLatch countDownLatch) {
        this.result = atomicReference;
        this.latch = countDownLatch;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Location loc = (Location) obj;
        // Store before counting down so the thread released by await finds the location already
        // set.
        this.result.set(loc);
        this.latch.countDown();
    }
}
