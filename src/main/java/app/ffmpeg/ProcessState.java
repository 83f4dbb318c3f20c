/*
 * Pairs a Process with a caller-supplied AtomicLong start time and a cancel flag that begins
 * false; the atomic holders let several threads read and update them without locking.
 */
package app.ffmpeg;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class ProcessState {
    public final Process process;
    public final AtomicLong startTime;
    public final AtomicBoolean cancelled;

    public ProcessState(Process process, AtomicLong startTime) {
        this.process = process;
        this.startTime = startTime;
        this.cancelled = new AtomicBoolean(false);
    }
}
