package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.briefing.NotificationDigest

/**
 * Re-reads on every resume whether the app may read notifications into [granted], so access
 * given in the system settings shows when the user comes back (kind 0, the proactive features'
 * notification row).
 */
class StateLifecycleObserver(
    private val kind: Int,
    private val context: Context,
    private val granted: MutableState<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            granted.value = NotificationDigest.hasListenerAccess(context)
        }
    }
}
