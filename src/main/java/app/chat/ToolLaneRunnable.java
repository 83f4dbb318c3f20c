/*
 * Runs a task on a named tool lane and keeps failures from escaping run. caseIndex 0 logs any
 * throwable under the conversation service tag and drops it. Other indices turn a throwable into a
 * failure result and log it to the chat state logger.
 */
package app.chat;

import android.util.Log;

import app.host.AppSupport;
import kotlin.Result;
import app.logging.Logger;
import kotlin.jvm.functions.Function0;

public final class ToolLaneRunnable implements Runnable {
    public final int caseIndex;
    public final Function0 task;
    public final String laneName;

    public ToolLaneRunnable(Function0 task, String laneName, int caseIndex) {
        this.caseIndex = caseIndex;
        this.task = task;
        this.laneName = laneName;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0:
                try {
                    // The task's return value is ignored here, so only thrown errors are logged.
                    task.invoke();
                } catch (Throwable th) {
                    Log.e("AiConversationService", "tool lane " + laneName + " crashed", th);
                }
                break;
            default:
                Object o;
                try {
                    o = task.invoke();
                } catch (Throwable th) {
                    o = AppSupport.failure(th);
                }
                // A Result.Failure returned by the task is logged the same way as one built from a
                // thrown error, and any other return value is ignored.
                Throwable exceptionOrNull = (o instanceof Result.Failure ? ((Result.Failure) o).exception : null);
                if (exceptionOrNull != null) {
                    Logger.error("ChatStateHolder", laneName + " failed",exceptionOrNull);
                }
        }
    }
}
