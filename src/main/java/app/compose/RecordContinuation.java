package app.compose;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state for {@link DemoRecordManager#listPids}. */
public final class RecordContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DemoRecordManager this$0;

    public RecordContinuation(DemoRecordManager demoRecordManager, Continuation continuation) {
        super(continuation);
        this.this$0 = demoRecordManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Re-enters listPids with a null placeholder. The label with its sign bit set marks this
        // as a resumption.
        return this$0.listPids(null, this);
    }
}
