package app.agent;

import collections.BoundedQueue;

/**
 * Holds two independent queues, each created fresh per instance.
 */
public final class DualCounter {

   public final BoundedQueue first = new BoundedQueue();

   public final BoundedQueue second = new BoundedQueue();
}
