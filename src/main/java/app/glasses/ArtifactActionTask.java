/*
 * Zero-argument callback that, when invoked, asks the stored MainActivity to uninstall or install
 * the stored artifact under the given name, choosing the action by kind.
 */
package app.glasses;

import app.brew.ApkInfo;
import com.belvidex.phone.app.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ArtifactActionTask implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final ApkInfo artifact;
    public final String name;

    public ArtifactActionTask(MainActivity activity, ApkInfo artifact, String name, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.artifact = artifact;
        this.name = name;
    }

    @Override
    public final Object invoke() {
        // kind 0 uninstalls, and every other value, such as 1, installs, so an unexpected kind
        // falls through to install.
        switch (kind) {
            case 0:
                activity.uninstallArtifact$phone_app_release(artifact, name);
                return Unit.INSTANCE;
            default:
                activity.installArtifact$phone_app_release(artifact, name);
                return Unit.INSTANCE;
        }
    }
}
