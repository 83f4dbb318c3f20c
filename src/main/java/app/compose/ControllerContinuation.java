package app.compose;

import app.timer.AdbClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state for {@link DemoRecordManager#stopGlassesSafely}. */
public final class ControllerContinuation extends ContinuationImpl {
    public AdbClient L$0;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final DemoRecordManager this$0;

    public ControllerContinuation(DemoRecordManager demoRecordManager, Continuation continuation) {
        super(continuation);
        this.this$0 = demoRecordManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Re-enters stopGlassesSafely with this object. On resume, its locals come from the L$ and
        // I$ fields instead of from arguments.
        return this$0.stopGlassesSafely(this);
    }
}
