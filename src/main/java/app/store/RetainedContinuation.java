/*
 * Continuation for the suspending AiuiManagePageKt.readSkillFile. When resumed it stores the
 * incoming value in result, sets the top bit of label, and calls readSkillFile again with null
 * arguments and itself as the continuation.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetainedContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public RetainedContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return AiuiManagePageKt.readSkillFile(null, null, this);
    }
}
