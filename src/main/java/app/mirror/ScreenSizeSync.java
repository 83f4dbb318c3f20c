/*
 * Coroutine body that writes a width and height, captured at construction, into two Compose int
 * states. invoke builds a fresh copy through create, bound to the given continuation, and runs
 * invokeSuspend on it at once. Because the body has no suspension point, it finishes within that
 * single call.
 */
package app.mirror;

import androidx.compose.runtime.MutableIntState;

public final class ScreenSizeSync extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int height;
    public final MutableIntState heightState;
    public final int width;
    public final MutableIntState widthState;

    public ScreenSizeSync(int width, int height, MutableIntState widthState, MutableIntState heightState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.width = width;
        this.height = height;
        this.widthState = widthState;
        this.heightState = heightState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each run gets its own instance, so the captured values and states are copied into it
        // rather than shared through the continuation.
        return new ScreenSizeSync(this.width, this.height, this.widthState, this.heightState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ScreenSizeSync) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    // Stores the size only when both dimensions are positive.
    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure, it is rethrown here, before any state is
        // touched.
        kotlin.ResultKt.throwOnFailure(obj);
        int width = this.width;
        // Example: 1080 by 0 skips both writes, so both states keep their previous values.
        if (width > 0) {
            int height = this.height;
            if (height > 0) {
                this.widthState.setIntValue(width);
                this.heightState.setIntValue(height);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
