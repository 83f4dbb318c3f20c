/*
 * Holds the state of the suspended IMU loop in ImuLoopRunner.runLoop, namely the bridge, timing
 * values, scope, last result and step, and re-enters runLoop when the coroutine resumes.
 */
package app.glasses2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

public final class ImuLoopContinuation extends ContinuationImpl {
    public AsrBridgeCoordinator bridge;
    public long startTime;
    public long timeout;
    public Object result;
    public int state;
    public CoroutineScope scope;

    public ImuLoopContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit marks a resumption of the suspended loop
        state |= 0x80000000;
        // Passes this object back, so runLoop continues from the stored state and result.
        return ImuLoopRunner.runLoop(null, null, 0L, this);
    }
}
