/*
 * Dialog button handler for a permission prompt. In mode 0 it asks the system for the given
 * permissions at runtime. It falls back to the settings page for the first permission when there
 * are no names to request or when the request throws. Any other mode goes straight to that
 * settings page.
 */
package app.permission;

import app.host.AppSupport;
import app.text.AppUtils;

import kotlin.collections.CollectionsKt;

import androidx.core.app.ActivityCompat;

import android.content.DialogInterface;

import com.belvidex.phone.permission.PermissionRequestActivity;

import kotlin.Result;
import kotlin.Unit;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 requests at runtime, and every other value opens settings.
     */
    public final int mode;
    public final PermissionRequestActivity activity;
    /**
     * Must be non-empty, because every branch calls CollectionsKt.first on it, which throws
     * NoSuchElementException for an empty list.
     */
    public final List permissions;

    public PermissionDialogClickListener(PermissionRequestActivity activity, List list, int i) {
        this.mode = i;
        this.activity = activity;
        this.permissions = list;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        PermissionRequestActivity activity = this.activity;
        List list = this.permissions;
        switch (this.mode) {
            case 0: {
                List allPermissions = PermissionRequestActivity.allPermissions;
                // These getClass calls only force a NullPointerException if the activity or the
                // companion is null.
                activity.getClass();
                PermissionType.companion.getClass();
                String[] manifestNames = AppUtils.toManifestNames(list);
                // With no names to request, the runtime dialog is skipped entirely.
                if (manifestNames.length == 0) {
                    activity.openPermissionSettings((PermissionType) CollectionsKt.first(list), false);
                    break;
                } else {
                    // Fall back to the settings page when the runtime request cannot be made.
                    Object result;
                    try {
                        // The outcome comes back to the activity's permission-result callback
                        // under request code 36865.
                        ActivityCompat.requestPermissions(activity, manifestNames, 36865);
                        result = Unit.INSTANCE;
                    } catch (Throwable th) {
                        result = AppSupport.failure(th);
                    }
                    // Only a Result.Failure carries an exception. Unit leaves error null, and the
                    // branch then ends without a fallback.
                    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (error != null) {
                        Logger.warn("PermissionRequestActivity", "requestPermissions 调用失败，改为跳转设置页: " + error.getMessage(), error);
                        activity.openPermissionSettings((PermissionType) CollectionsKt.first(list), false);
                        break;
                    }
                }
                break;
            }
            default: {
                List allPermissions = PermissionRequestActivity.allPermissions;
                activity.openPermissionSettings((PermissionType) CollectionsKt.first(list), false);
                break;
            }
        }
    }
}
