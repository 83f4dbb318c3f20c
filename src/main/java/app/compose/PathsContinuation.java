package app.compose;

import java.util.List;

import app.timer.AdbClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state for {@link DemoRecordManager#recordSegmentConcurrently}. */
public final class PathsContinuation extends ContinuationImpl {
    public Object L$0;
    public AdbClient L$1;
    public List L$2;
    public int I$0;
    public long J$0;
    public Object result;
    public int label;
    public final DemoRecordManager this$0;

    public PathsContinuation(DemoRecordManager demoRecordManager, Continuation continuation) {
        super(continuation);
        this.this$0 = demoRecordManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Re-enters recordSegmentConcurrently with placeholders. The list, client, int and long
        // locals live in the L$, I$ and J$ fields across suspension.
        return this$0.recordSegmentConcurrently(null, 0, this);
    }
}
