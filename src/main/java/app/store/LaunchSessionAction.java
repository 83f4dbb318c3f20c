/*
 * Click handler that starts a ChatGroupLoader coroutine for one group id in the captured scope,
 * passing along the context and two MutableState holders.
 */
package app.store;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;

public final class LaunchSessionAction implements Function0 {
    public final CoroutineScope scope;
    public final Context context;
    public final long id;
    public final MutableState firstState;
    public final MutableState secondState;

    public LaunchSessionAction(CoroutineScope coroutineScope, Context context, long j, MutableState mutableState, MutableState mutableState2) {
        this.scope = coroutineScope;
        this.context = context;
        this.id = j;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke() {
        // A new loader is built with a null continuation on every click, so repeated clicks start
        // separate coroutines rather than reusing one.
        ChatGroupLoader chatGroupLoader = new ChatGroupLoader(this.context, this.id, this.firstState, this.secondState, null);
        // launch returns without waiting for the loader to finish.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, chatGroupLoader);
        return Unit.INSTANCE;
    }
}
