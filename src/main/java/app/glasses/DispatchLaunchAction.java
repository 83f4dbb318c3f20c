/*
 * Zero-argument callback that starts a follow-up task through the SessionHost's launch method,
 * passing along the stored Function1 and a null third argument.
 */
package app.glasses;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DispatchLaunchAction implements Function0 {
    public final int kind;
    public final Function1 action;
    public final SessionHost controller;

    public DispatchLaunchAction(SessionHost controller, Function1 action, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // kind 0 launches UninstallTask, and any other kind launches ScanPersistedTask; both get
        // the same host and action and differ only in task type.
        switch (kind) {
            case 0: {
                SessionHost host = this.controller;
                Function1 truth = this.action;
                host.launch(new UninstallTask(host, truth, null));
                return Unit.INSTANCE;
            }
            default: {
                SessionHost host = this.controller;
                Function1 truth = this.action;
                host.launch(new ScanPersistedTask(host, truth, null));
                return Unit.INSTANCE;
            }
        }
    }
}
