/*
 * Applies a finished shell execution to UI state. It clears the loading flag, publishes the result
 * and, when a command id is set, shows a status with the session output.
 */
package app.store

import androidx.compose.runtime.MutableState
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellSession
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import app.store.ChatStore as AppSettings

internal class ResultUpdateSuspend(
    private val model: ExecResult, private val textRef: Ref.ObjectRef<String?>,
    private val loadingState: MutableState<Boolean>, private val resultState: MutableState<ExecResult?>,
    private val input: ShellSession?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        setFlagState(loadingState, false)
        resultState.value = model
        // When the id is null, no status is shown. The status is the failure text when present;
        // otherwise it is "退出码" followed by the exit code.
        textRef.element?.let { commandId ->
            AppSettings.showStatus(
                title = commandId,
                output = input?.output?.value ?: "",
                status = model.failure ?: "退出码 ${model.exitCode}"
            )
        }
    }}
