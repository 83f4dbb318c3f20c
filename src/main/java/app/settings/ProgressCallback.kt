package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.Stage
import app.agent.ToolDispatcher
import com.belvidex.phone.R

/**
 * Two-argument callback writing into [mutableState]; [arity] selects the update:
 * 0 and 1 = stage progress, 2 = step/total text, otherwise a named flag toggle.
 */
class ProgressCallback(
    private val appCtx: Context,
    private val mutableState: MutableState<Any?>,
    private val arity: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (arity) {
            // Modes 0 and 1 expect (Stage, Int); other argument types throw ClassCastException.
            0, 1 -> {
                val stage = first as Stage
                val pct = second as Int
                mutableState.value = AddonProgress(pct, stepLabel(appCtx, stage, pct), "")
            }
            2 -> {
                // Mode 2 expects (Int, Int) and stores formatted text, not an AddonProgress.
                val step = first as Int
                val total = second as Int
                mutableState.value = appCtx.getString(R.string.ffm_install_progress, step, total)
            }
            else -> {
                val name = first as String
                val value = second as Boolean
                @Suppress("UNCHECKED_CAST")
                mutableState.value = (mutableState.value as Map<String, Boolean>) + (name to value)
                ToolDispatcher.setFlag(appCtx, name, value)
            }
        }
    }
}
