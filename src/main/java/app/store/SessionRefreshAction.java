/*
 * Click handler that launches a SessionRefreshTask in the captured scope. It passes an index, the
 * context, six MutableState holders and a Function0 callback in a fixed order.
 */
package app.store;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;

public final class SessionRefreshAction implements Function0 {
    public final CoroutineScope scope;
    /**
     * index is copied into every task this handler starts, and the handler never changes it.
     */
    public final int index;
    public final Context context;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final Function0 callback;
    public final MutableState sixthState;

    public SessionRefreshAction(CoroutineScope coroutineScope, int index, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, Function0 clickAction, MutableState mutableState6) {
        this.scope = coroutineScope;
        this.index = index;
        this.context = context;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.callback = clickAction;
        this.sixthState = mutableState6;
    }

    @Override
    public final Object invoke() {
        // The task's constructor takes callback between fifthState and sixthState. All the holders
        // share the raw MutableState type, so a swapped argument would reach the wrong holder with
        // no compile error.
        SessionRefreshTask task = new SessionRefreshTask(this.index, this.context, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.callback, this.sixthState, null);
        // Each click makes a fresh task with a null continuation, so repeated clicks run as
        // separate coroutines.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
        return Unit.INSTANCE;
    }
}
