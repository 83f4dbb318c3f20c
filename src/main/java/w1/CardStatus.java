/*
 * Cancellation exception with a caller-supplied message and an empty stack trace, so creating one
 * skips the stack capture.
 */
package w1;

import java.util.concurrent.CancellationException;

public final class CardStatus extends CancellationException {
    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public CardStatus(String str) {
        super(str);
    }
}
