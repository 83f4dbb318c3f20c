/*
 * Outcome of an attempt to start ringing: started, already ringing, or failed.
 */
package app.agent;

public enum RingStartResult {
   STARTED,
   ALREADY_RINGING,
   FAILED;
}
