/*
 * Coroutine body that clears a shared selected-id state only while it still holds the id of one
 * chat message. invoke runs the body at once on a copy made by create and returns Unit.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearMatchingIdSuspendAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatMessage $item;
    /**
     * Read as a nullable Long and written back only as null.
     */
    public final MutableState $selectedId$delegate;

    public ClearMatchingIdSuspendAction(ChatMessage chatMessage, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$item = chatMessage;
        this.$selectedId$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearMatchingIdSuspendAction(this.$item, this.$selectedId$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearMatchingIdSuspendAction action = (ClearMatchingIdSuspendAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        MutableState mutableState = this.$selectedId$delegate;
        // Example: a selected value of 42 with $item.id 42 clears the state. A selected value of
        // 7, or null, is left as it is, so a different selection made before this body runs is
        // kept.
        Long selected = (Long) mutableState.getValue();
        long id = this.$item.id;
        // Clear the selection only if it still points at this message
        if (selected != null && selected.longValue() == id) {
            mutableState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
