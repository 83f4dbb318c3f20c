/*
 * Resolves the model configuration for the given AiConfig and Context through
 * ModelRegistry.resolveWithDefaults, then stores the result in a MutableState. create copies the
 * three captured values into a fresh instance per launch, and invoke runs the body straight away.
 * The body has no suspension point, so the state is written in one step.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.chat.AiConfig;
import app.host.AppSupport;
import app.model.ModelRegistry;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadStateSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;
    public final AiConfig settings;
    public final MutableState state;

    public LoadStateSuspend(AiConfig settings, Context context, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.settings = settings;
        this.context = context;
        state = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadStateSuspend(settings, context, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadStateSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows before any work is done if the coroutine was resumed with a failure.
        AppSupport.throwOnFailure(obj);
        state.setValue(ModelRegistry.INSTANCE.resolveWithDefaults(settings, context));
        return Unit.INSTANCE;
    }
}
