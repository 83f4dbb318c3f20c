/*
 * Clears the release-check states and the cancel flag, then runs loadLabeledResult on the IO
 * dispatcher with a status callback and a cancel check built from them. The formatted label goes
 * into releaseNotesText unless a cancel was raised or the label is null. Finally it fills
 * v24StatusSnapshot from queryEnvStatus and sets checkingUpdate to NONE.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belvidex.phone.R
import diagnostics.loadLabeledResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步加载开发者信息条目的数据
 */
internal suspend fun DeveloperInfoLoader(
    scanCancelled: AtomicBoolean,
    context: Context,
    releaseNotesText: MutableState<String?>,
    releaseNotesUrl: MutableState<String?>,
    releaseCheckStatus: MutableState<Any?>,
    v24StatusSnapshot: MutableState<StatusSnapshot?>,
    checkingUpdate: MutableState<InstallStep>
) {
    releaseNotesText.value = null
    releaseNotesUrl.value = null
    releaseCheckStatus.value = null
    scanCancelled.set(false)
    val statusText = ProgressCallback(context, releaseCheckStatus, 1)
    val shouldCancel = FlagAction(scanCancelled, 5)
    val resultData = withContext(Dispatchers.IO) {
        loadLabeledResult(statusText, context, shouldCancel)
    }
    if (!scanCancelled.get()) {
        val statusText = resultData.label()
        if (statusText != null) {
            releaseNotesText.value = context.getString(R.string.release_check_status, statusText)
        }
    }

    // This step runs whether or not the load was cancelled, so every finished call refreshes the
    // snapshot and resets the step.
    val versionData = queryEnvStatus(context)
    v24StatusSnapshot.value = versionData

    checkingUpdate.value = InstallStep.NONE
}
