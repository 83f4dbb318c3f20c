/*
 * Continuation for a suspended ButtonSpec.emit call. invokeSuspend records the result it was
 * resumed with and reenters emit with null and this object, which carries both result and label.
 */
package w1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InputMode extends ContinuationImpl {
    public ButtonSpec savedSpec;
    public Object savedResult;
    public Object result;
    public int label;
    public final ButtonSpec spec;

    public InputMode(ButtonSpec buttonSpec, Continuation continuation) {
        super(continuation);
        this.spec = buttonSpec;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        return this.spec.emit(null, this);
    }
}
