/*
 * Zero-argument callback whose branch and target type depend on kind. Kind 0 treats target as an
 * InstallStateHolder and may show a toast; kind 1 edits a list held in a MutableState; any other
 * kind advances the SessionController playback queue.
 */
package app.glasses;

import app.R;
import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.MutableState;

import app.agent.QueueItem;
import app.agent.SessionController;
import kotlin.collections.CollectionsKt;
import app.host.AppSupport;
import kotlin.Result;
import app.ui.ToastHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class MultiActionTask implements Function0 {
    public final int kind;
    public final int value;
    public final Object target;

    public MultiActionTask(int value, int kind, Object target) {
        this.kind = kind;
        this.value = value;
        this.target = target;
    }

    /**
     * This constructor fixes kind at 1, so target must be a MutableState holding a List.
     */
    public MultiActionTask(int value, MutableState target) {
        this.kind = 1;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                InstallStateHolder host = (InstallStateHolder) this.target;
                int generation = host.getRefreshGeneration();
                // The toast appears only when value equals the holder's current refresh
                // generation; a task built with value 3 stays silent once the holder reports 4.
                if (this.value == generation) {
                    ToastHelper.show(host.activity, R.string.glass_batch_sent, "getString(...)");
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MutableState state = (MutableState) this.target;
                // The list is copied before removal and the copy is stored back, so the state
                // receives a new object; remove takes value as an index, so an out-of-range value
                // throws.
                ArrayList mutable = (ArrayList) CollectionsKt.toMutableList((List) state.getValue());
                mutable.remove(this.value);
                state.setValue(mutable);
                return Unit.INSTANCE;
            }
            default: {
                int thisGeneration = this.value;
                Context context = (Context) this.target;
                synchronized (SessionController.LOCK) {
                    // Only advance the queue if no newer playback request superseded this one
                    if (thisGeneration == SessionController.generation) {
                        QueueItem toPlay;
                        // Polling happens only while active is true and the queue has items;
                        // otherwise active is cleared and nothing is played.
                        if (SessionController.active && !SessionController.queue.isEmpty()) {
                            toPlay = (QueueItem) SessionController.queue.poll();
                        } else {
                            SessionController.active = false;
                            toPlay = null;
                        }
                        if (toPlay != null) {
                            SessionController controller = SessionController.instance;
                            Object call;
                            // A Throwable from play becomes a value through AppSupport.failure,
                            // and a Result.Failure from either path is only logged with its
                            // message.
                            try {
                                call = controller.play(context, toPlay);
                            } catch (Throwable cause) {
                                call = AppSupport.failure(cause);
                            }
                            Throwable exception = (call instanceof Result.Failure ? ((Result.Failure) call).exception : null);
                            if (exception != null) {
                                Log.w("MusicPlayerController", "queue advance failed: " + exception.getMessage());
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
