package app.compose;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state for {@link DemoRecordManager#start}. */
public final class CleanupContinuation extends ContinuationImpl {
    public DemoRecordManager L$0;
    public Object L$1;
    public Object L$2;
    public Serializable L$3;
    public List L$4;
    public Iterator L$5;
    public String L$6;
    public String L$7;
    public long J$0;
    public long J$1;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Re-enters the static start method with zero and null placeholders. There is no this$0
        // field because start is static; the manager is kept in L$0.
        return DemoRecordManager.start(0, 0L, this, null, null);
    }

    public CleanupContinuation(Continuation continuation) {
        super(continuation);
    }
}
