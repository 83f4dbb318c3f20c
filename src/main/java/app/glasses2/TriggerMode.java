package app.glasses2;

/**
 * Three trigger states: idle, once or continuous.
 */
public enum TriggerMode {
    IDLE,
    ONCE,
    CONTINUOUS
}
