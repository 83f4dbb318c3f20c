package app.glasses2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.AptProgress
import app.ffmpeg.SetupStep
import app.settings.AddonProgress
import com.belvidex.phone.R

/**
 * Progress callbacks of the add-on installs, writing an [AddonProgress] into [state]; [kind]
 * selects the form: 1, 2 and 4 take apt's [AptProgress], 3 and 5 take one output line of pip and
 * keep the label already shown. (Kinds 8 and 9 are the knowledge-base and chat callbacks.)
 */
class CxrInitAction(
    private val context: Context,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            1, 2, 4 -> {
                val p = value as AptProgress
                val label = context.getString(
                    when (p.phase) {
                        SetupStep.UPDATE -> R.string.apt_phase_update
                        SetupStep.DEPS -> R.string.apt_phase_deps
                        SetupStep.FETCH -> R.string.apt_phase_fetch
                        SetupStep.UNPACK -> R.string.apt_phase_unpack
                        SetupStep.SETUP -> R.string.apt_phase_setup
                    },
                )
                state.value = AddonProgress(p.percent, label, p.detail)
            }
            3, 5 -> {
                val line = (value as String).trim()
                if (line.isNotEmpty()) state.value = AddonProgress(-1, (state.value as? AddonProgress)?.label, line.take(160))
            }
            else -> error("CxrInitAction kind $kind")
        }
    }
}
