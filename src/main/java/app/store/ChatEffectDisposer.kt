package app.store

import app.compose.DemoRecordManager
import D0.CallbackAdapter
import D0.CallbackBinding
import G0.PhotoAskUiController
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
     * Uses kind 0 on the state; the scope is not used.
     */
    constructor(scope: DisposableEffectScope, state: MutableState<*>) : this(state, 0)

    override fun dispose() {
        when (kind) {
            0 -> {
                // A failure while stopping playback or detaching the controller is swallowed, so
                // the state is still cleared below.
                with(target as MutableState<VideoView?>) {
                    runCatching {
                        value?.stopPlayback()
                        value?.setMediaController(null)
                    }
                    value = null
                }
            }
            1 -> {
                try {
                    // Any failure here is logged, so disposal itself never throws.
                    val callbacks = (target as LabApplication).cxrL.photoAsk
                    (callbacks.uiController as PhotoAskUiController).setCallbacks(
                        CallbackBinding(callbacks, 3),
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
            3 -> (target as Window?)?.clearFlags(128)
            4 -> {
                val launcher = (target as d.a_2).a
                if (launcher == null) {
                    // Throws IllegalStateException when no launcher was set.
                    error("Launcher has not been initialized")
                }
                launcher.b()
            }
            5 -> {
                (target as d.g_2).b.forEach(c.c_2::cancel)
            }
            else -> {
                (target as w0.u).b()
            }
        }
    }
}
