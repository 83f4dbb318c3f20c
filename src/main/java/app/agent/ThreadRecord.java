/*
 * Tracks one started worker: its Thread, atomic holders for its result and cancellation, a done
 * flag, and the wall-clock start time in milliseconds taken when the record is built. The holders
 * are passed in, so the creator and this record share the same objects.
 */
package app.agent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ThreadRecord {

   public final Thread thread;

   public final AtomicReference resultRef;

   public final AtomicReference cancelRef;

   public final AtomicBoolean doneFlag;

   public final long startedAt;

   public ThreadRecord(Thread thread, AtomicReference resultRef, AtomicReference cancelRef, AtomicBoolean doneFlag) {
      this.thread = thread;
      this.resultRef = resultRef;
      this.cancelRef = cancelRef;
      this.doneFlag = doneFlag;
      this.startedAt = System.currentTimeMillis();
   }
}
