/*
 * Worker states: idle, under maintenance, or running.
 */
package app.agent;

public enum WorkerState {
   IDLE,
   MAINTENANCE,
   RUNNING;
}
