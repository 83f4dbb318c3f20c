package app.chat;

// Left out of the build (left-out.txt): kind 1 of FileCallableTask (its no-argument constructor), which
// names dialog.DialogResultRunnable, dialog.ActionItemLambda and util.Action, classes no first-commit
// file has, and which nothing constructs. It runs a Callable and posts the result to a consumer
// through a Handler, in the shape of androidx.core's RequestExecutor reply step. Kept as it was.

import android.os.Handler;
import dialog.ActionItemLambda;
import dialog.DialogResultRunnable;
import util.Action;

import java.util.concurrent.Callable;

public final class FileCallableTaskMissingKinds implements Runnable {
    public Object first;
    public Object second;
    public Object third;
    public final int kind;

    /**
     * Kind 1 starts with every field null. first, second and third must be set to a Callable, an
     * Action and a Handler before run is called, or run throws.
     */
    public FileCallableTaskMissingKinds() {
        this.kind = 1;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                Object result = null;
                try {
                    result = ((Callable) this.first).call();
                } catch (Exception e) {
                    // a failed call hands null to the consumer
                }
                // result is null here if the call threw, so the consumer also has to handle null.
                DialogResultRunnable dialogResultRunnable = new DialogResultRunnable(1, (ActionItemLambda) (Action) this.second, result);
                ((Handler) this.third).post(dialogResultRunnable);
                return;
        }
    }
}
