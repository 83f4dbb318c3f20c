package app.glasses2

import android.util.Log
import com.qualerix.cxr.Caps
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * Ambient listening on the glasses. While on, the glasses send their recognised speech as `final`
 * frames ([ToolCallHandler]'s default branch). CONTINUOUS collects them into a batch that goes on
 * as one utterance ([onUtterance]) after 2 s of silence ([onSegmentSettled]) or when the batch is
 * 60 s old ([flushOnSilence]); listening then pauses ([suspended]) while the reply is spoken, until
 * the glasses' tts-done marker ([resume]) or the 150 s watchdog ([forceResume]). ONCE keeps the
 * numbered segments of one question for whoever waits on [contentArrived].
 */
class AmbientListener(@JvmField val link: CxrLink) {
    @JvmField val scope = link.scope
    @JvmField val lock = Any()

    @JvmField @Volatile var listening = false
    @JvmField @Volatile var suspended = false
    @JvmField @Volatile var mode = TriggerMode.IDLE

    /** After a stop, frames still count in [drainMode] until [drainDeadline] (speech said just before). */
    @JvmField @Volatile var drainMode = TriggerMode.IDLE
    @JvmField @Volatile var drainDeadline = 0L

    @JvmField val onceSegments = LinkedHashMap<Int, String>()
    @JvmField @Volatile var lastSegmentAt = 0L
    @JvmField val contentLock = ReentrantLock()
    @JvmField val contentArrived: Condition = contentLock.newCondition()

    @JvmField @Volatile var lastSeq = -1
    @JvmField val pendingSegments = ArrayList<String>()
    @JvmField var flushJob: Job? = null
    @JvmField var settleJob: Job? = null
    @JvmField var autoResumeJob: Job? = null

    // The chat header's switch (StopAmbientListenAction).
    @JvmField @Volatile var busy = false
    @JvmField @Volatile var generation = 0L
    @JvmField var captureJob: Job? = null
    @JvmField var processJob: Job? = null
    @JvmField @Volatile var continuous = false

    /** Where a flushed utterance goes: the glasses' speech to the chat or agent. */
    @JvmField var onUtterance: (String) -> Unit = { link.asr.dispatchText(it) }

    /** Starts continuous listening: the link app streams its recognised speech. */
    fun startContinuous() {
        synchronized(lock) {
            generation++
            mode = TriggerMode.CONTINUOUS
            continuous = true
            listening = true
            suspended = false
            lastSeq = -1
        }
        Log.i(TAG, "start continuous -> " + link.sendCustomCmd(COMMAND, Caps().apply { write("ambient"); write("1"); write("start") }))
    }

    /** Stops listening; frames already on their way count for [DRAIN_MS] more. */
    fun stopListening(reason: String) {
        synchronized(lock) {
            drainMode = mode
            drainDeadline = System.currentTimeMillis() + DRAIN_MS
            listening = false
            mode = TriggerMode.IDLE
        }
        Log.i(TAG, "stop ($reason) -> " + link.sendCustomCmd(COMMAND, Caps().apply { write("ambient"); write("1"); write("stop") }))
    }

    /** The batch's cap: flushed when it is 60 s old, silence or not. */
    suspend fun flushOnSilence() = UtteranceCapFlush(this).run()

    /** A segment settled: flushed when no other follows within 2 s. */
    suspend fun onSegmentSettled() = FlushAfterDelay(this).run()

    /** The reply was spoken: frames count again. */
    fun resume() {
        suspended = false
    }

    /** The tts-done marker never came. */
    fun forceResume() {
        autoResumeJob = null
        resume()
    }

    private companion object {
        const val TAG = "AmbientListen"
        const val COMMAND = "belvidex_ambient"
        const val DRAIN_MS = 1500L
    }
}

/**
 * Sends the collected batch on as one utterance and pauses listening while the reply is spoken
 * ([TtsWatchdog] resumes it if the tts-done marker is lost). Nothing when the batch is empty.
 */
fun flush(owner: AmbientListener) {
    val text = synchronized(owner.lock) {
        if (owner.pendingSegments.isEmpty()) return
        val joined = owner.pendingSegments.joinToString(" ")
        owner.pendingSegments.clear()
        owner.flushJob?.cancel()
        owner.flushJob = null
        owner.settleJob?.cancel()
        owner.settleJob = null
        joined
    }
    owner.suspended = true
    owner.autoResumeJob?.cancel()
    owner.autoResumeJob = owner.scope.launch { TtsWatchdog(owner).run() }
    Log.i("AmbientListen", "ambient flush: $text")
    owner.onUtterance(text)
}
