/*
 * Lists the four outcomes a connect attempt can report: success, not connected, unsupported and
 * failure.
 */
package app.glasses2;

public enum ConnectResult {
    OK,
    NOT_CONNECTED,
    UNSUPPORTED,
    FAILED
}
