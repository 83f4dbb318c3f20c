/*
 * Coroutine body that applies a rename. With a session, it renames that session in ChatStore to
 * label and stores the session id in nameState; with none, it turns visibleState off through
 * CodeBlockCard.setFlag. create copies the four captured values into a fresh instance, and invoke
 * runs that instance's body straight away.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import app.session.SessionResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveSessionNameEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionResult session;
    public final String label;
    public final MutableState nameState;
    public final MutableState visibleState;

    public SaveSessionNameEffect(SessionResult session, String label, MutableState nameState,
                                 MutableState visibleState, Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.label = label;
        this.nameState = nameState;
        this.visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveSessionNameEffect(this.session, this.label, this.nameState, this.visibleState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaveSessionNameEffect saveSessionNameEffect = (SaveSessionNameEffect) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        saveSessionNameEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any state is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        SessionResult sessionResult = this.session;
        if (sessionResult != null) {
            ChatStore.INSTANCE.renameSession(sessionResult.id, this.label);
            // The id is written only after renameSession returns, so an exception thrown there
            // leaves nameState unchanged.
            this.nameState.setValue(sessionResult.id);
        } else {
            CodeBlockCard.setFlag(this.visibleState, false);
        }
        return kotlin.Unit.INSTANCE;
    }
}
