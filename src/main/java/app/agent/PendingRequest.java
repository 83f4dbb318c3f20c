/*
 * A request awaiting an answer: a set of allowed values, a one-shot latch signalled when it is
 * ready, and volatile result and error strings readable across threads.
 */
package app.agent;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class PendingRequest {

   public final Set allowed;

   public final CountDownLatch ready;

   public volatile String result;

   public volatile String error;

   public PendingRequest(Set allowed) {
      this.allowed = allowed;
      this.ready = new CountDownLatch(1);
   }
}
