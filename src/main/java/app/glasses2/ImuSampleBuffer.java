/*
 * Shared store of recent ImuSample readings guarded by one lock, with queries for the newest
 * sample and for every sample inside a time window.
 */
package app.glasses2;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public abstract class ImuSampleBuffer {

    public static final Object lock = new Object();
    /**
     * The ArrayDeque argument sets the initial capacity, not a limit; every access must hold lock.
     */
    public static final kotlin.collections.ArrayDeque buffer = new kotlin.collections.ArrayDeque(1300);

    public static ImuSample latestSample() {
        ImuSample imuSample;
        synchronized (lock) {
            // newest element of the ring buffer
            imuSample = buffer.isEmpty() ? null : (ImuSample) buffer.last();
        }
        return imuSample;
    }

    public static ArrayList<ImuSample> samplesSince(long windowMs) {
        ArrayList<ImuSample> matchedSamples;
        long now = System.currentTimeMillis();
        synchronized (lock) {
            // The copy is built inside the lock, so callers can iterate it without holding the
            // lock.
            matchedSamples = new ArrayList<>();
            for (Object sample : buffer) {
                // A sample is kept when its age is at most windowMs. Example: a window of 2000
                // with now at 10,000 keeps timestamps from 8,000 up, and a future timestamp
                // (negative age) always passes.
                if (now - ((ImuSample) sample).timestamp <= windowMs) {
                    matchedSamples.add((ImuSample) sample);
                }
            }
        }
        return matchedSamples;
    }
}
