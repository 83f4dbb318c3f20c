package app.ffmpeg

import android.content.Context
import app.callbacks.MultiActionLambda
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

object ShellSessionManager {
    val outputState: MutableStateFlow<List<ShellRunRecord>> = MutableStateFlow(emptyList())
    val sessions: MutableStateFlow<List<ShellSession>> = MutableStateFlow(emptyList())

    fun findSession(id: String): ShellSession? {
        // With duplicate ids, the first registered session wins.
        return sessions.value.firstOrNull { id == it.id }
    }

    // 在守护线程里启动交互式 shell，最多等 5 秒，返回届时已登记的会话（可能为 null）
    fun startSession(
        ctx: Context,
        script: String,
        title: String,
        timeout: Long,
        onExit: (Any?, Any?) -> Any?,
    ): ShellSession? {
        // The result is read from this reference, shared by the line listener and both lambdas.
        val out = AtomicReference<Any?>(null)
        val cwd = MultiActionLambda(10, title, out)
        val output = ShellLineListener(out, 0)
        val exitCode = MultiActionLambda(11, out, onExit)
        val outputBuffer = StringBuilder()
        val startTime = AtomicLong(System.currentTimeMillis())
        val cancelled = AtomicBoolean(false)
        val handleRef = kotlin.jvm.internal.Ref.ObjectRef<ProcessState?>()
        val ready = CountDownLatch(1)
        val task: Runnable = ProotShellRunner(
            ctx,
            exitCode,
            script,
            handleRef,
            startTime,
            cwd,
            ready,
            timeout,
            outputBuffer,
            output,
            cancelled,
        )
        Thread(task).also {
            it.isDaemon = true
            it.name = "ProotShell-interactive"
            it.start()
        }
        // If the latch is not released within 5 seconds, startup continues on its thread and this
        // may return null.
        if (ready.await(5, TimeUnit.SECONDS)) {
            handleRef.element as ProcessState?
        }
        return out.get() as ShellSession?
    }

    private val runCounter = java.util.concurrent.atomic.AtomicInteger()

    /** Finished runs kept for list_runs and read_run_output. */
    private const val MAX_RECORDS = 20

    /**
     * A session's process started (`MultiActionLambda` 10): registers it under a new id with
     * [title] and hands it to [out], where its output lines and its end find it.
     */
    fun onStarted(title: String, out: AtomicReference<Any?>, handle: ProcessState) {
        val session = ShellSession("run-" + runCounter.incrementAndGet(), title, System.currentTimeMillis(), handle)
        out.set(session)
        sessions.update { it + session }
    }

    /**
     * A session ended (`MultiActionLambda` 11): it leaves [sessions], its record (output,
     * exit code or the reason it ended) joins [outputState], and [onExit] gets the session and
     * the record. A run that never started has no session: [onExit] gets null and its result.
     */
    fun onFinished(out: AtomicReference<Any?>, onExit: (Any?, Any?) -> Any?, result: ExecResult) {
        val session = out.get() as? ShellSession ?: run {
            onExit(null, result)
            return
        }
        sessions.update { it - session }
        val reason = when {
            session.handle.cancelled.get() -> "stopped"
            result.failure != null -> result.failure
            else -> null
        }
        val record = ShellRunRecord(session.id, session.name, session.output.value.ifEmpty { result.stdout }, result.exitCode, reason, System.currentTimeMillis())
        outputState.update { (it + record).takeLast(MAX_RECORDS) }
        onExit(session, record)
    }
}
