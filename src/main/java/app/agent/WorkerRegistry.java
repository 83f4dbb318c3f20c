/*
 * Shared worker state: an insertion-ordered registry map, a current state that starts at IDLE, and
 * a lock object, all created once at class load.
 */
package app.agent;

import java.util.LinkedHashMap;

public abstract class WorkerRegistry {

   public static final LinkedHashMap registry;

   public static WorkerState state;

   public static final Object lock;

   static {
      registry = new LinkedHashMap();
      state = WorkerState.IDLE;
      lock = new Object();
   }
}
