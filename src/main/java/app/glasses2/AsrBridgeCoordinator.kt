package app.glasses2

import android.content.Context
import app.chat.MultiActionCallback
import android.util.Log
import com.qualerix.cxr.link.CXRLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The glasses' speech path: recognized text from the glasses (ASR commands and push-channel
 * markers) goes to [onResult], the chat or agent that listens; it keeps the glasses' push channel
 * alive ([DownlinkPingLoop], [AsrBridgeTask] 1's restart kick) and runs the marker actions.
 */
class AsrBridgeCoordinator(
    @JvmField val context: Context,
    @JvmField val scope: CoroutineScope,
    /** The bound SDK client, null while the link is down. */
    @JvmField val linkProvider: () -> CXRLink?,
    /** Whether the glasses are ready for commands. */
    @JvmField val readyCheck: () -> Boolean,
) {
    @JvmField val lock = Any()
    @JvmField val pushLock = Any()
    @JvmField @Volatile var lastPushRestartMs = 0L
    @JvmField @Volatile var pushRestartPending = false

    /** True from a dispatched utterance until its reply went out. */
    @JvmField @Volatile var pending = false
    @JvmField @Volatile var lastUpdate = 0L

    /** Glasses photo button, continue-dialog and ambient-TTS-done markers. */
    @JvmField var photoAskAction: () -> Unit = { Log.w(TAG, "photo ask with no photo session") }
    @JvmField var continueAction: () -> Unit = {}
    @JvmField var ambientTtsAction: () -> Unit = {}

    /** Where recognized speech goes: the chat or agent that is listening. */
    @JvmField var onResult: (String) -> Unit = { Log.i(TAG, "speech with no listener: $it") }
    @JvmField var onAiuiToolCall: (String) -> Unit = {}
    @JvmField var onAbort: () -> Unit = {}

    private var pingJob: Job? = null

    /** Hands [text] to the listener, marking a reply as pending. */
    fun dispatchText(text: String) {
        pending = true
        lastUpdate = System.currentTimeMillis()
        onResult(text)
    }

    /** Text carried by a glasses command: the push channel's handler ([MultiActionCallback] 6) runs its markers, else dispatches it as speech. */
    fun onText(text: String) {
        MultiActionCallback(this, 6).invoke(text)
    }

    /** Starts the once-a-minute downlink ping while the link is up. */
    fun start() {
        if (pingJob?.isActive == true) return
        pingJob = scope.launch { DownlinkPingLoop(scope, this@AsrBridgeCoordinator).run() }
    }

    fun stop() {
        pingJob?.cancel()
        pingJob = null
    }

    private companion object {
        const val TAG = "AsrBridgeCoordinator"
    }
}
