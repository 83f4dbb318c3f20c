package app.store

import aiui.AiuiSession
import androidx.compose.runtime.DisposableEffectResult

/** Kind 6: leaving the mini-app screen ends its session. */
class DisposableWindowHandle(private val holder: AiuiSession, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 6) holder.close()
    }
}
