package app.settings

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ffmpeg.AddonChecker
import app.ffmpeg.Labeled
import app.ffmpeg.Stage
import com.belvidex.phone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/** Runs the check with stage/percent progress, reports errors unless cancelled, then reloads the status. */
suspend fun CheckRunner(
    cancelled: AtomicBoolean,
    context: Context,
    errorState: MutableState<String?>,
    warningState: MutableState<String?>,
    stageState: MutableState<Stage>,
    percentState: MutableIntState,
    statusState: MutableState<StatusSnapshot>,
    installState: MutableState<InstallStep>,
) {
    errorState.value = null
    warningState.value = null
    stageState.value = Stage.CHECK
    // Percent starts at -1 until the checker reports a value.
    percentState.intValue = -1
    // Reset before the run, because the checker polls this flag through the lambda passed below.
    cancelled.set(false)
    // Read once before switching to IO, so the checker gets the status from the start of the run.
    val installed = statusState.value.installed
    val checkResult: Labeled = withContext(Dispatchers.IO) {
        AddonChecker.check(
            { stage: Stage, percent: Int ->
                stageState.value = stage
                percentState.intValue = percent
            },
            context,
            installed,
            { cancelled.get() },
        )
    }
    // A cancelled check reports no error, but the status below is still reloaded.
    if (!cancelled.get()) {
        val msg = checkResult.label()
        if (msg != null) errorState.value = context.getString(R.string.ffm_error, msg)
    }
    statusState.value = queryEnvStatus(context)
    installState.value = InstallStep.NONE
}
