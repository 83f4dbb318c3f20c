/*
 * One click handler class with two behaviors, chosen by which constructor is used. Mode 0 plays a
 * long-press haptic and stores the index in a MutableState. Mode 1 loads a session's saved
 * messages from its file, then posts a MultiTaskRunnable to ChatStore's main handler with the
 * index, the session id and those messages.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import kotlin.jvm.functions.Function0;
import app.glasses.MultiTaskRunnable;
import java.util.List;
import kotlin.Unit;

public final class DualModeAction implements Function0 {
    /**
     * The haptic constructor sets 0 and the context constructor sets 1. invoke treats any value
     * other than 0 as the session path.
     */
    public final int mode;
    public final int index;
    /**
     * Typed as Object because it holds a HapticFeedback in mode 0 and a Context in mode 1. invoke
     * casts it back according to the mode.
     */
    public final Object context;
    public final Object state;

    public DualModeAction(int index, HapticFeedback context, MutableState state) {
        this.mode = 0;
        this.index = index;
        this.context = context;
        this.state = state;
    }

    public DualModeAction(Context context, int index, String state) {
        this.mode = 1;
        this.context = context;
        this.state = state;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        Object $this$invoke = Unit.INSTANCE;
        switch (this.mode) {
            case 0: {
                ChatScreenKt.performLongPressHaptic((HapticFeedback) this.context);
                final MutableState mutableState = (MutableState) this.state;
                final int index = this.index;
                final Integer value = index;
                mutableState.setValue(value);
                break;
            }
            default: {
                ChatStore chatStore = ChatStore.INSTANCE;
                final Context context = (Context) this.context;
                final String sessionId = (String) this.state;
                // The message file is read on the thread that calls invoke. Only the runnable
                // built from the result is handed to the main handler.
                final List userVisibleSessionMessages = ChatMessageCodec.INSTANCE.loadMessages(ChatStore.sessionFile(context, sessionId));
                ChatStore.mainHandler.post(new MultiTaskRunnable(this.index, sessionId, userVisibleSessionMessages, 5));
                break;
            }
        }
        return $this$invoke;
    }
}
