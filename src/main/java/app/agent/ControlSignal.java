/*
 * Volatile stop, interrupt and completion flags that other threads can read, plus a one-shot latch
 * that waiters block on until it is counted down.
 */
package app.agent;

import java.util.concurrent.CountDownLatch;

public final class ControlSignal {

   public final CountDownLatch doneLatch;

   public volatile boolean stopRequested;

   public volatile boolean interrupted;

   public volatile boolean completed;

   public ControlSignal() {
      this.doneLatch = new CountDownLatch(1);
   }
}
