/*
 * Click callback that resets a chat session. It clears resultState at once, then launches
 * ResetChatSuspend on the captured scope with the repository, context, running flag, link and the
 * remaining states, and returns without waiting. resultState is the only state written here, and
 * it is not among the coroutine's arguments.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.concurrent.atomic.AtomicBoolean;

import app.agent.ModelInfo;
import app.glasses2.CxrLink;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class ResetSessionHandler implements Function0 {
    public final ModelInfo repository;
    public final CoroutineScope scope;
    public final MutableState resultState;
    public final Context context;
    public final AtomicBoolean running;
    public final MutableState fState;
    public final MutableState gState;
    public final MutableState hState;
    public final CxrLink cxrClient;
    public final MutableState kState;
    public final MutableState lState;
    public final MutableState mState;
    public final MutableState nState;
    public final MutableState pState;
    public final MutableState qState;
    public final MutableState rState;

    /**
     * mutableState becomes resultState; mutableState2 through mutableState11 map in order to
     * fState, gState, hState, kState, lState, mState, nState, pState, qState and rState.
     */
    public ResetSessionHandler(CxrLink cxrClient, Context context, MutableState mutableState,
                               MutableState mutableState2, MutableState mutableState3, MutableState mutableState4,
                               MutableState mutableState5, MutableState mutableState6, MutableState mutableState7,
                               MutableState mutableState8, MutableState mutableState9, MutableState mutableState10,
                               MutableState mutableState11, AtomicBoolean atomicBoolean, ModelInfo chatRepository,
                               CoroutineScope coroutineScope) {
        this.repository = chatRepository;
        this.scope = coroutineScope;
        this.resultState = mutableState;
        this.context = context;
        this.running = atomicBoolean;
        this.fState = mutableState2;
        this.gState = mutableState3;
        this.hState = mutableState4;
        this.cxrClient = cxrClient;
        this.kState = mutableState5;
        this.lState = mutableState6;
        this.mState = mutableState7;
        this.nState = mutableState8;
        this.pState = mutableState9;
        this.qState = mutableState10;
        this.rState = mutableState11;
    }

    @Override
    public final Object invoke() {
        // Cleared on the calling thread before the launch, so resultState reads null even before
        // the coroutine has started.
        this.resultState.setValue(null);
        // EmptyCoroutineContext adds nothing, so the coroutine runs in the scope's own context;
        // CoroutineStart.DEFAULT schedules it immediately.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new ResetChatSuspend(this.repository, this.context, this.running, this.scope,
                        this.fState, this.gState, this.hState, this.cxrClient, this.kState,
                        this.lState, this.mState, this.nState, this.pState, this.qState, this.rState));
        return kotlin.Unit.INSTANCE;
    }
}
