package app.store

import adb.ui.KeyButtonUi
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.agent.KnowledgeDocInfo
import app.chat.AiConfig
import app.chat.ProviderSaveAction
import app.glasses2.CloudVoiceClient
import app.glasses2.CxrInitAction
import app.glasses2.CxrLink
import app.glasses2.DispatchLambda
import app.model.ModelCatalog
import app.model.ProviderInfo2
import app.prefs.PrefsStore
import app.settings.StateSetter
import app.text.AppColors
import adb.ui.KeyButtonConfig
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.agent.AgentToolkit
import androidx.compose.ui.hapticfeedback.HapticFeedback
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

/**
 * Fills the input with a fixed prompt and sends it through the normal submit path.
 */
class SendPromptAction(
    private val prompt: String,
    private val haptic: HapticFeedback,
    private val inputState: MutableState<String>,
    private val context: Context,
    private val messagesState: MutableState<*>,
    private val loadingState: MutableState<*>,
    private val jobState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val replyState: MutableState<*>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val sessionState: MutableState<*>,
    private val attachmentsState: MutableState<*>,
    private val modelState: MutableState<*>,
    private val toolsState: MutableState<*>,
    private val app: LabApplication,
    private val memoryState: MutableState<*>,
    private val voiceState: MutableState<*>,
    private val speechState: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        performClickHaptic(haptic)
        // submitInput takes inputState, so the prompt has to be written there first, or the old
        // input text would be sent.
        inputState.value = prompt
        submitInput(
            context,
            messagesState,
            loadingState,
            jobState,
            errorState,
            replyState,
            inputState,
            scope,
            listState,
            sessionState,
            attachmentsState,
            modelState,
            toolsState,
            app,
            memoryState,
            voiceState,
            speechState
        )
    }
}

/**
 * Sends the typed input in a coroutine and stores the launched job in jobState.
 */
class SendInputAction(
    private val scope: CoroutineScope,
    private val inputState: MutableState<String>,
    private val sendingState: MutableState<Boolean>,
    private val messagesState: MutableState<*>,
    private val loadingState: MutableState<*>,
    private val jobState: MutableState<Job?>,
    private val context: Context,
    private val stopFlag: AtomicBoolean,
    private val replyState: MutableState<*>,
    private val sessionState: MutableState<*>,
    private val attachmentsState: MutableState<*>,
    private val engine: ChatEngine,
    private val modelState: MutableState<*>,
    private val toolsState: MutableState<*>,
    private val memoryState: MutableState<*>,
    private val voiceState: MutableState<*>,
    private val speechState: MutableState<*>,
    private val historyState: MutableState<*>,
    private val errorState: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        // Input made only of whitespace trims to empty and does nothing.
        val text = inputState.value.trim()
        // Only non-blank input is sent, and only while no send is in progress.
        if (text.isNotEmpty()) {
            if (!isSending(sendingState)) {
                // The trimmed text captured here is what gets sent, not whatever inputState holds
                // once the coroutine runs.
                jobState.value = scope.launch {
                    sendInput(
                        sendingState,
                        messagesState,
                        loadingState,
                        text,
                        jobState,
                        context,
                        inputState,
                        stopFlag,
                        scope,
                        replyState,
                        sessionState,
                        attachmentsState,
                        engine,
                        modelState,
                        toolsState,
                        memoryState,
                        voiceState,
                        speechState,
                        historyState,
                        errorState
                    )
                }
            }
        }
    }
}

/**
 * Starts a request in a coroutine unless one is already active. The launched job is not kept.
 */
class StartRequestAction(
    private val scope: CoroutineScope,
    private val requestActiveState: MutableState<Boolean>,
    private val context: Context,
    private val launcher: RequestLauncher,
    private val messagesState: MutableState<*>,
    private val loadingState: MutableState<*>,
    private val app: LabApplication,
    private val stopFlag: AtomicBoolean,
    private val replyState: MutableState<*>,
    private val sessionState: MutableState<*>,
    private val attachmentsState: MutableState<*>,
    private val engine: ChatEngine,
    private val modelState: MutableState<*>,
    private val toolsState: MutableState<*>,
    private val memoryState: MutableState<*>,
    private val voiceState: MutableState<*>,
    private val speechState: MutableState<*>,
    private val historyState: MutableState<*>,
    private val errorState: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        // A second tap while a request is active is ignored.
        if (!isRequestActive(requestActiveState)) {
            scope.launch {
                startRequest(
                    context,
                    launcher,
                    requestActiveState,
                    messagesState,
                    loadingState,
                    app,
                    stopFlag,
                    scope,
                    replyState,
                    sessionState,
                    attachmentsState,
                    engine,
                    modelState,
                    toolsState,
                    memoryState,
                    voiceState,
                    speechState,
                    historyState,
                    errorState
                )
            }
        }
    }
}
