/*
 * Runs a script inside a proot guest on its own thread and reports a single result. Each run first
 * needs a shared read lock and a permit from a shared semaphore. It then merges stdout and stderr
 * into one shared buffer while watching for idleness. The caller supplies the buffer, the activity
 * timestamp, the session holder and the finished flag. The runner publishes the ProcessState
 * through sessionRef and onStarted, releases ready once both pumps run, and frees the script, the
 * permit and then the lock in finally.
 */
package app.ffmpeg

import android.content.Context
import android.util.Log
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

internal class ProotShellRunner(
    private val context: Context,
    private val onResult: (ExecResult) -> Unit,
    private val script: String,
    private val sessionRef: Ref.ObjectRef<ProcessState?>,
    private val lastActivityMillis: AtomicLong,
    private val onStarted: ((ProcessState) -> Unit)?,
    private val ready: CountDownLatch,
    private val idleTimeoutSeconds: Long,
    private val output: StringBuilder,
    private val onIdle: (String) -> Unit,
    private val finished: AtomicBoolean,
) : Runnable {
    override fun run() {
        val semaphore: Semaphore = ShellRunner.semaphore
        var lockHeld = false
        var semaphoreHeld = false
        var scriptFile: File? = null
        try {
            if (!ShellRunner.isRootfsInstalled(context)) {
                onResult.invoke(ExecResult(-1, "", "", "rootfs 未安装（先到「设置 → 本机执行环境」安装）"))
                return
            }
            // Waits at most 5 seconds for the read side. If the wait is interrupted, runCatching
            // turns it into false, so the run is refused, not crashed.
            val acquiredReadLock = runCatching {
                ShellRunner.rwLock.readLock().tryLock(5, TimeUnit.SECONDS)
            }.getOrDefault(false)
            if (!acquiredReadLock) {
                onResult.invoke(ExecResult(-1, "", "", "本机执行环境正忙（安装/卸载进行中），没有启动。请稍后重试。"))
                return
            }
            lockHeld = true
            // Also bounded to 5 seconds. The concurrency limit named in the message comes from the
            // permits of ShellRunner.semaphore.
            val acquired = runCatching { semaphore.tryAcquire(5, TimeUnit.SECONDS) }.getOrDefault(false)
            if (!acquired) {
                onResult.invoke(ExecResult(-1, "", "", "同时运行的本机命令太多（上限 2 条），没有启动。请稍后重试。"))
                return
            }
            semaphoreHeld = true
            val tmpDir = File(ShellRunner.getBaseDir(context), "tmp")
            if (!tmpDir.exists() && !tmpDir.mkdirs()) {
                onResult.invoke(ExecResult(-1, "", "", "无法创建 guest 临时目录"))
                return
            }
            ShellRunner.prepareEnvironment(context)
            // Joins a process-wide counter with the clock's last five digits, so names stay
            // distinct even if the digits repeat. For example, counter 7 at millis 1234567 gives
            // rl-7-34567.sh.
            val scriptName = "rl-" + ShellRunner.scriptCounter.incrementAndGet() + "-" + (System.currentTimeMillis() % 100000) + ".sh"
            scriptFile = File(tmpDir, scriptName)
            // CRLF becomes LF so bash does not read carriage returns as part of commands.
            scriptFile.writeText(script.replace("\r\n", "\n"))

            val pathDirs: MutableList<String> = arrayListOf(
                ShellRunner.getNativeLibDir(context),
                ShellRunner.getFilesBinDir(context),
                ShellRunner.getSystemBinDir()
            )
            val extraPath = ShellRunner.getExtraPath(context)
            // The extra entries are appended only when present, so PATH never ends in an empty
            // entry.
            val fullPath = "/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin" +
                if (extraPath.isEmpty()) "" else ":$extraPath"
            // env -i drops the inherited host environment, so the guest starts with only these
            // four variables. The script is named by its /tmp path, so tmpDir must be what the
            // guest sees as /tmp.
            val prootArgs = ShellRunner.buildSearchPath(context, pathDirs) +
                listOf(
                    "/usr/bin/env", "-i", "PATH=$fullPath", "HOME=/root",
                    "TERM=dumb", "LANG=C.UTF-8", "/bin/bash", "--noprofile", "--norc",
                    "/tmp/$scriptName",
                )
            ShellRunner.getRunDir(context).mkdirs()
            ShellRunner.getTmpDir(context).mkdirs()
            val cmdList = listOf(ShellRunner.prootBinary(context).absolutePath) + prootArgs
            val pb = ProcessBuilder(cmdList)
            pb.directory(ShellRunner.getRunDir(context))
            val env = pb.environment()
            env["PROOT_TMP_DIR"] = ShellRunner.getTmpDir(context).absolutePath
            val env2 = pb.environment()
            env2["PROOT_LOADER"] = ShellRunner.getLoaderFile(context).absolutePath

            // The session is published before the pumps start, so callers can act on the process
            // as soon as it exists.
            val proc = pb.start()
            val session = ProcessState(proc, lastActivityMillis)
            sessionRef.element = session
            onStarted?.invoke(session)
            Log.i("ProotShell", "[interactive] started script=$scriptName")

            val outThread = Thread(
                ProcessStreamPump(proc, output, onLine = onIdle, lastActivity = lastActivityMillis, mode = 0),
            ).apply { isDaemon = true; start() }
            val errThread = Thread(
                ProcessStreamPump(proc, output, onLine = onIdle, lastActivity = lastActivityMillis, mode = 1),
            ).apply { isDaemon = true; start() }
            // finally counts down again, so waiters are released even on early returns or
            // failures; countDown on a latch already at zero has no effect.
            ready.countDown()

            // 轮询活动时间戳，空闲超时就自动 destroy。
            var killedForcibly = false
            // Wakes every 5 seconds and compares idle time in whole seconds. With a 60 s timeout,
            // 59.9 s idle gives 59 and keeps waiting, so a kill can come up to about 5 s late. A
            // timeout of zero or less turns idle killing off.
            while (true) {
                val done = proc.waitFor(5, TimeUnit.SECONDS)
                if (done) break
                if (idleTimeoutSeconds <= 0) continue
                if ((System.currentTimeMillis() - lastActivityMillis.get()) / 1000 < idleTimeoutSeconds) continue
                val note = "（空闲超过 ${idleTimeoutSeconds}s，已自动结束）"
                synchronized(output) { output.append(note).append('\n') }
                onIdle.invoke(note)
                proc.destroy()
                // A graceful destroy gets 3 seconds. Only a forced kill makes the exit code -1.
                if (!proc.waitFor(3, TimeUnit.SECONDS)) {
                    proc.destroyForcibly()
                    killedForcibly = true
                }
                break
            }
            // The joins are bounded so a stuck pump cannot hang the runner; as daemon threads, the
            // pumps do not keep the JVM alive.
            errThread.join(1000)
            outThread.join(1000)
            // exitValue throws if the process has not ended, and runCatching maps that to -1.
            val exitCode: Int = if (killedForcibly) -1 else runCatching { proc.exitValue() }.getOrDefault(-1)
            // Only the first party to set the shared flag reports, so any earlier report wins.
            if (finished.compareAndSet(false, true)) {
                onResult.invoke(ExecResult(exitCode, synchronized(output) { output.toString() }.trim(), "", null))
            }
        } catch (e: Exception) {
            Log.w("ProotShell", "[interactive] failed: " + e.javaClass.simpleName + ": " + e.message)
            if (finished.compareAndSet(false, true)) {
                onResult.invoke(ExecResult(-1, synchronized(output) { output.toString() }.trim(), "",
                    "启动失败：" + e.javaClass.simpleName + ": " + e.message))
            }
        } finally {
            // The script file is removed whether the run succeeded, failed or never started.
            runCatching { scriptFile?.delete() }
            if (semaphoreHeld) {
                semaphore.release()
            }
            if (lockHeld) {
                runCatching { ShellRunner.releaseReadLock(ShellRunner.rwLock.readLock()) }
            }
            ready.countDown()
        }
    }
}
