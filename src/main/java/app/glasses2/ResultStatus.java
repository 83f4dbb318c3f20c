package app.glasses2;

/**
 * Four outcomes a result can report, ranging from full success to failure.
 */
public enum ResultStatus {
    OK,
    OK_DEGRADED,
    BAD_FORMAT,
    FAILED
}
