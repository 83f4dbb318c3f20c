/*
 * Reacts to lifecycle events in one of three ways fixed at construction: it refreshes a
 * notification-listen permission flag on resume, removes a menu provider on destroy, or sets
 * fields on a c.z_2 target on create. target and owner are untyped and are cast inside each
 * branch, so they must match the kind or the cast throws.
 */
package app.store

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.briefing.NotificationDigest
import app.permission.PermissionType
import app.text.AppUtils

// eventKind selects which of the observer's reactions runs.
class LifecycleEventHandler(
    val eventKind: Int,
    val target: Any,
    val owner: Any,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // Any kind other than 0 or 1 falls to the last branch.
        when (eventKind) {
            0 -> {
                // Checked on every resume, so a permission changed in system settings while the
                // app was away shows up.
                if (event == Lifecycle.Event.ON_RESUME) {
                    val status = NotificationDigest.getInstance(target as Context)
                    (owner as MutableState<Boolean>).value =
                        AppUtils.isPermissionGranted(status.context, PermissionType.NOTIFICATION_LISTEN)
                }
            }

            1 -> {
                val dispatcher = target as MenuHostHelper
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dispatcher.removeMenuProvider(owner as MenuProvider)
                }
            }

            else -> {
                val onBackPressedDispatcher = target as c.z_2
                val activity = owner as ComponentActivity
                if (event == Lifecycle.Event.ON_CREATE) {
                    onBackPressedDispatcher.e = c.g_2.a.a(activity)
                    onBackPressedDispatcher.e(onBackPressedDispatcher.g)
                }
            }
        }
    }
}
