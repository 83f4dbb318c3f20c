/*
 * Runs the uninstall as a suspend flow: it marks the step UNINSTALL, clears both texts, deletes
 * the rootfs on the IO dispatcher, then refreshes the snapshot and returns to NONE.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 卸载流程：删除 rootfs，重新查询环境状态，再把 installState 切回 NONE。 */
class UninstallFlowTask(
    private val context: Context,
    private val installState: MutableState<InstallStep>,
    private val messageState: MutableState<String?>,
    private val outputState: MutableState<String?>,
    private val infoState: MutableState<StatusSnapshot>,
) {
    suspend fun run() {
        installState.value = InstallStep.UNINSTALL
        messageState.value = null
        outputState.value = null
        val result = withContext(Dispatchers.IO) {
            RemoveRootfsTask(context).run()
        }
        // A failure only sets the message, and the status refresh and the reset to NONE still
        // follow.
        if (result.isSuccessful.not()) {
            messageState.value = context.getString(R.string.echo_text_uninstall_failed, result.describe())
        }
        // 重新查询环境状态
        infoState.value = queryEnvStatus(context)
        installState.value = InstallStep.NONE
    }
}
