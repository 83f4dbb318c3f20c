package app.agent;

import java.util.concurrent.CountDownLatch;

public final class TaskSignal {

   public volatile boolean stopRequested;

   public volatile boolean completed;

   public volatile boolean interrupted;

   public final CountDownLatch doneLatch;

   public final long createdAt;

   public TaskSignal() {
      // Count 1: a single countDown releases every waiter for good. createdAt is wall-clock
      // milliseconds.
      this.doneLatch = new CountDownLatch(1);
      this.createdAt = System.currentTimeMillis();
   }
}
