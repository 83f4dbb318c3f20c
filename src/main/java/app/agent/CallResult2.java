package app.agent;

/**
 * Declaration order fixes ordinal() and the order of values().
 */
public enum CallResult2 {
   STARTED,
   ALREADY_RINGING,
   FAILED;
}
