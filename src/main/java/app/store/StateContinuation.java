package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/**
 * Continuation for KbEmbeddingUi.saveConfigAndIndex. It holds the resume value, a label, and ten
 * slots with a Context, MutableStates, a Function0 and a Pair that a resumed call can read back.
 */
public final class StateContinuation extends ContinuationImpl {
    public Context L$0;
    public MutableState L$1;
    public MutableState L$2;
    public MutableState L$3;
    public MutableState L$4;
    public Object L$5;
    public MutableState L$6;
    public Function0 L$7;
    public MutableState L$8;
    public Pair L$9;
    public Object result;
    public int label;

    public StateContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        // All value arguments are null; only this continuation, which now carries the result and
        // the updated label, is handed back to saveConfigAndIndex.
        return KbEmbeddingUi.saveConfigAndIndex(null, null, null, null, null, null, null, null, null, this);
    }
}
