package app.compose;

import app.timer.AdbClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state for {@link DemoRecordManager#launchSegment}. */
public final class SegmentContinuation extends ContinuationImpl {
    public DemoRecordManager L$0;
    public AdbClient L$1;
    public int I$0;
    public Object result;
    public int label;
    public final DemoRecordManager this$0;

    public SegmentContinuation(DemoRecordManager demoRecordManager, Continuation continuation) {
        super(continuation);
        this.this$0 = demoRecordManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Re-enters launchSegment with placeholders. The L$0, L$1 and I$0 fields carry the locals
        // it restores after suspension.
        return this$0.launchSegment(null, 0, this);
    }
}
