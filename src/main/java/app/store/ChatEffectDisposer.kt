/*
 * Runs one of several cleanups when a Compose disposable effect ends, chosen by the integer kind
 * and applied to target. Each branch casts target to the type it expects, so kind and target must
 * be paired to match.
 */
package app.store

import app.compose.DemoRecordManager
import app.chat.CallbackAdapter
import app.glasses2.PhotoQuizController
import android.util.Log
import android.view.Window
import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.belvidex.phone.app.LabApplication

/** Shared dispose handler; [kind] selects which cleanup runs on [target]. */
class ChatEffectDisposer(
    val target: Any?,
    val kind: Int,
) : DisposableEffectResult {
    /**
     * Ignores the scope and uses the MutableState as the target for kind 0.
     */
    constructor(scope: DisposableEffectScope, state: MutableState<*>) : this(state, 0)

    override fun dispose() {
        when (kind) {
            0 -> {
                with(target as MutableState<VideoView?>) {
                    // The playback stop and controller detach run inside runCatching, so a
                    // throwing VideoView call does not skip setting the state to null.
                    runCatching {
                        value?.stopPlayback()
                        value?.setMediaController(null)
                    }
                    value = null
                }
            }
            1 -> {
                // Any exception here, including a failed cast of the application or client, is
                // logged under the ChatScreen tag and not rethrown.
                try {
                    val callbacks = (target as LabApplication).cxrL.photoAsk
                    (callbacks.client as PhotoQuizController).setCallbacks(
                        CallbackAdapter(3),
                        CallbackAdapter(7),
                        CallbackAdapter(8),
                        CallbackAdapter(9),
                    )
                } catch (exception: Exception) {
                    Log.e("ChatScreen", "resetPhotoAskUiCallbacks failed", exception)
                }
            }
            2 -> {
                DemoRecordManager.removeListener(
                    target as (Any?) -> Unit,
                )
            }
            // Kinds 4 and up were library internals merged in (the activity-result launcher's
            // unregister, a job list's cancel): the real libraries do them.
            else -> (target as Window?)?.clearFlags(128)
        }
    }
}
