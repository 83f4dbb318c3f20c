/*
 * Holds resume state for AiuiManagePageKt.copySkillFile. On resume it stores the incoming result
 * and calls copySkillFile again, passing itself as the continuation and null, null, false, false
 * for the other arguments.
 */
package app.store;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ContinuationWrapper extends ContinuationImpl {
    public Object result;
    public int label;

    public ContinuationWrapper(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return AiuiManagePageKt.copySkillFile(this, null, null, false, false);
    }
}
