/*
 * A single callback class for many simple state writes: kind, fixed at construction, picks what
 * invoke does to the one MutableState it holds. Most kinds set the state to TRUE, FALSE or null.
 * Kind 4 sets TRUE only when ChatStore.entries is non-empty, kinds 8, 11 and 13 delegate to
 * ChatScreenKt helpers, kind 22 resets ChatStore before clearing the flag, and kind 21 runs a
 * manual compaction. Every kind except 21 returns Unit.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import app.agent.AgentSession;
import app.host.AppSupport;

import app.store.CompactionOutcome;
import app.store.CompactionTrigger;
import kotlin.jvm.functions.Function0;
import kotlin.Result;
import kotlin.Unit;

public final class StateSetterAction implements Function0 {
    public final int kind;
    /**
     * For kind 21 the state must already hold a non-null Number, which is read and cast. The other
     * kinds only write to it.
     */
    public final MutableState state;

    public StateSetterAction(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override // functions.ClickAction
    public final Object invoke() {
        // Stays null unless kind 21 gets a non-failure result, and that decides kind 21's Boolean
        // return value.
        CompactionOutcome compactionResult = null;
        switch (this.kind) {
        case 0:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        case 1:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 2:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 3:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 4:
            // When ChatStore.entries is empty, kind 4 leaves the state unchanged instead of
            // writing FALSE.
            if (!ChatStore.entries.isEmpty()) {
                this.state.setValue(Boolean.TRUE);
            }
            return Unit.INSTANCE;
        case 5:
            this.state.setValue(null);
            return Unit.INSTANCE;
        case 6:
            this.state.setValue(null);
            return Unit.INSTANCE;
        case 7:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        case 8:
            ChatScreenKt.setOffline(this.state, true);
            return Unit.INSTANCE;
        case 9:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        case 10:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        case 11:
            ChatScreenKt.setMenuOpen(this.state, true);
            return Unit.INSTANCE;
        case 12:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        case 13:
            ChatScreenKt.setMenuOpen(this.state, false);
            return Unit.INSTANCE;
        case 14:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 15:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 16:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 17:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 18:
            this.state.setValue(null);
            return Unit.INSTANCE;
        case 19:
            this.state.setValue(null);
            return Unit.INSTANCE;
        case 20:
            this.state.setValue(null);
            return Unit.INSTANCE;
        case 21:
            MutableState counterState = this.state;

            Object compacted;
            // Any Throwable from compactNow becomes a Result.Failure value instead of propagating, so
            // this click never throws from compaction.
            try {
                compacted = AgentSession.compactNow(CompactionTrigger.MANUAL);
            } catch (Throwable th) {
                compacted = AppSupport.failure(th);
            }
            if (!(compacted instanceof Result.Failure)) {
                compactionResult = (CompactionOutcome) compacted;
            }
            // The counter increases on every click, whether compaction succeeded or failed; for
            // example, 3 becomes 4 in both cases, so anything observing it sees each attempt.
            counterState.setValue(((Number) counterState.getValue()).intValue() + 1);
            // True only when compactNow returned a non-null, non-Result.Failure result.
            return Boolean.valueOf(compactionResult != null);
        case 22:
            // The store is reset before the flag is cleared, so anyone observing the flag sees the
            // store already reset.
            ChatStore.reset();
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 23:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        case 24:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 25:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 26:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        case 27:
            this.state.setValue(null);
            return Unit.INSTANCE;
        case 28:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        // Any kind above 28 or below 0 falls through to setting TRUE.
        default:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
        }
    }
}
