/*
 * Click handler that hides a dialog and then launches an activity through ActivityLauncher.
 * Variant 0 launches LaunchTarget.PRIMARY, and any other variant launches LaunchTarget.ALTERNATE.
 */
package app.store;

import activity.ActivityLauncher;
import androidx.compose.runtime.MutableState;
import app.agent.LaunchTarget;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogDismissAction implements Function0 {
    public final int variant;
    public final MutableState visible;
    public final ActivityLauncher launcher;

    public DialogDismissAction(MutableState mutableState, ActivityLauncher activityLauncher, int i) {
        this.variant = i;
        this.visible = mutableState;
        this.launcher = activityLauncher;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                ActivityLauncher launcher = this.launcher;
                // Visibility is cleared before the launch, so the dialog closes even when launch
                // throws.
                ChatScreenKt.setVisible(this.visible, false);
                try {
                    launcher.launch(LaunchTarget.PRIMARY);
                } catch (Throwable th) {
                    AppSupport.failure(th);
                }
                return Unit.INSTANCE;
            }
            default: {
                ActivityLauncher launcher = this.launcher;
                ChatScreenKt.setVisible(this.visible, false);
                try {
                    launcher.launch(LaunchTarget.ALTERNATE);
                } catch (Throwable th2) {
                    AppSupport.failure(th2);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
