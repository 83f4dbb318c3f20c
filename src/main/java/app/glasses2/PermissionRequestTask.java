/*
 * Launches an ActivityResultLauncher with a request chosen by kind. Kind 0 asks for the location
 * permission's manifest names; kinds 1 and up pass MIME type filters for file picking, covering
 * any type, images, text-like files and archive-like files. The launcher must accept a String
 * array.
 */
package app.glasses2;

import java.util.List;

import app.host.AppSupport;
import app.permission.PermissionType;
import app.store.ChatSettingsDialogKt;
import app.text.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.activity.result.ActivityResultLauncher;

public final class PermissionRequestTask implements Function0 {
    public final ActivityResultLauncher launcher;
    public final int kind;

    public PermissionRequestTask(ActivityResultLauncher launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                List permissions = AppSupport.singletonListOf(PermissionType.LOCATION);
                // Converts the permission enum list into manifest permission strings before
                // launching.
                String[] permissionNames = AppUtils.toManifestNames(permissions);

                this.launcher.launch(permissionNames);
                return Unit.INSTANCE;
            case 1:
                // Kinds 1 and 3 send the same wildcard filter.
                this.launcher.launch(new String[]{"*/*"});
                return Unit.INSTANCE;
            case 2:
                String[] imageMime = ChatSettingsDialogKt.imageMimeTypes;
                this.launcher.launch(imageMime);
                return Unit.INSTANCE;
            case 3:
                this.launcher.launch(new String[]{"*/*"});
                return Unit.INSTANCE;
            case 4:
                // Also accepts files reported only as application/octet-stream.
                this.launcher.launch(new String[]{"text/plain", "text/markdown", "text/x-markdown", "application/json", "application/octet-stream"});
                return Unit.INSTANCE;
            default:
                // Any kind above 4 lands here.
                this.launcher.launch(new String[]{"application/zip", "application/octet-stream", "text/markdown", "text/plain"});
                return Unit.INSTANCE;
        }
    }
}
