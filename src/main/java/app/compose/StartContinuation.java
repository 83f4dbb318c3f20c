package app.compose;

import app.timer.AdbClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state for {@link DemoRecordManager#awaitSegmentFile}. */
public final class StartContinuation extends ContinuationImpl {
    public Object L$0;
    public AdbClient L$1;
    public String L$2;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final DemoRecordManager this$0;

    public StartContinuation(DemoRecordManager demoRecordManager, Continuation continuation) {
        super(continuation);
        this.this$0 = demoRecordManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Re-enters awaitSegmentFile with null and 0 placeholders. On resume, the real values come
        // from the L$ and I$ fields saved here.
        return this$0.awaitSegmentFile(null, 0, this);
    }
}
