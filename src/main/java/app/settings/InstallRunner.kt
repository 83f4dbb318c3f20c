package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.FfmpegInstaller
import app.ffmpeg.Labeled
import com.belvidex.phone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the FFmpeg install. Progress is pushed into [progressState] as [AddonProgress];
 * an error label is reported unless the install was cancelled, then the status is reloaded.
 */
suspend fun InstallRunner(
    cancelled: AtomicBoolean,
    context: Context,
    errorState: MutableState<String?>,
    warningState: MutableState<String?>,
    progressState: MutableState<Any?>,
    ffmpegConfigState: MutableState<StatusSnapshot?>,
    installState: MutableState<InstallStep>,
) {
    errorState.value = null
    warningState.value = null
    // Cleared so no progress shows until the installer's first callback.
    progressState.value = null
    cancelled.set(false)
    val installResult: Labeled = withContext(Dispatchers.IO) {
        FfmpegInstaller(
            context,
            ProgressCallback(context, progressState, 0),
            { cancelled.get() },
        )()
    }
    // A cancelled install reports nothing; otherwise only a non-null label becomes an error.
    if (!cancelled.get()) {
        val msg = installResult.label()
        if (msg != null) errorState.value = context.getString(R.string.ffm_error, msg)
    }
    // Reloaded whether the install succeeded, failed or was cancelled.
    ffmpegConfigState.value = queryEnvStatus(context)
    installState.value = InstallStep.NONE
}
