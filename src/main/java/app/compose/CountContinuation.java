package app.compose;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state for {@link DemoRecordManager#stopGlasses}. */
public final class CountContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DemoRecordManager this$0;

    public CountContinuation(DemoRecordManager demoRecordManager, Continuation continuation) {
        super(continuation);
        this.this$0 = demoRecordManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Re-enters stopGlasses. Only result and label are saved, so no other locals are kept
        // across its suspension.
        return this$0.stopGlasses(this);
    }
}
