package app.ffmpeg

import android.content.Context
import app.callbacks.MultiActionLambda
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

object ShellSessionManager {
    val outputState: MutableStateFlow<List<Any>> = MutableStateFlow(emptyList())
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
}
