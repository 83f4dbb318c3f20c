package app.agent;

/**
 * Declaration order fixes ordinal() and the order of values().
 */
public enum TaskStatus {
   RUNNING,
   AWAITING_CONFIRM,
   OK,
   FAILED,
   CANCELLED;
}
