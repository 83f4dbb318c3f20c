/*
 * Cancellation exception that carries an arbitrary value out of an aborted flow, with a fixed
 * message.
 */
package w1;

import java.util.concurrent.CancellationException;

public final class AiuiDisposeCallback extends CancellationException {
    /**
     * Marked transient, so the value is left out when the exception is serialized.
     */
    public final transient Object value;

    public AiuiDisposeCallback(Object obj) {
        super("Flow was aborted, no more elements needed");
        this.value = obj;
    }

    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        // An empty stack trace keeps each throw cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
