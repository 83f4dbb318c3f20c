/*
 * Runs a setup sequence in a fixed order. It sets loading, prepares the local Ollama service, runs
 * InstallHelper on the IO dispatcher and then clears loading. It then shows a done message and
 * refreshes the shared list state.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.agent.LocalOllamaService
import app.glasses2.CxrLink
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun InitialSetupCoroutine(
        context: Context,
        loading: MutableState<Boolean>,
        cancelled: AtomicBoolean,
        scope: CoroutineScope,
        errorState: MutableState<String?>,
        progressState: MutableState<Int>,
        textState: MutableState<String>,
        repo: CxrLink,
        fileState: MutableState<Any?>,
        itemsState: MutableState<List<Any?>>,
        selectedState: MutableState<String?>,
        optionState: MutableState<Any?>,
        pendingState: MutableState<Boolean>,
        resultState: MutableState<Any?>,
        flagState: MutableState<Boolean>
    ) {
    loading.value = true
    LocalOllamaService.prepare(context, false)
    // InstallHelper runs on Dispatchers.IO so its blocking work stays off the caller's dispatcher.
    // withContext suspends until it returns, so loading is cleared only after the install work
    // ends.
    withContext(Dispatchers.IO) { InstallHelper(context = context) }
    loading.value = false
    val msg = context.getString(R.string.home_install_done)
    ListUtils.showMessage(context, msg)
    // The caller's state holders are passed through unchanged, so the refresh writes into the same
    // state the screen reads.
    ListUtils.refresh(cancelled, scope, errorState, progressState, textState, repo, fileState, itemsState, selectedState, optionState, pendingState, resultState, flagState, false)
}
