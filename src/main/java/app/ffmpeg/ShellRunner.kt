package app.ffmpeg

import android.content.Context
import android.os.Build
import android.os.Environment
import app.chat.MultiActionCallback
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * The local Linux environment: a rootfs under the app's files run through proot. Commands run as
 * a script under `bash` in the guest; at most two at once ([semaphore]), each holding the read
 * side of [rwLock], while installing or removing the environment takes its write side.
 */
object ShellRunner {
    /** Commands that may run at the same time. */
    val semaphore = Semaphore(2)

    /** Runs hold the read lock; install and removal hold the write lock. */
    val rwLock = ReentrantReadWriteLock()

    /** Keeps script names distinct within this process. */
    val scriptCounter = AtomicLong()

    /** Seconds a command may run when the caller names no limit. */
    private const val DEFAULT_TIMEOUT = 120L

    fun releaseReadLock(lock: Lock) = lock.unlock()

    /** The environment's own folder: the rootfs, proot's run and temp folders, version markers. */
    fun envDir(context: Context): File = File(context.filesDir, "linux")

    fun rootfsDir(context: Context): File = File(envDir(context), "rootfs")

    /** The guest's root as seen from the host; its `tmp` is the guest's /tmp. */
    fun getBaseDir(context: Context): File = rootfsDir(context)

    fun getRunDir(context: Context): File = File(envDir(context), "run")

    fun getTmpDir(context: Context): File = File(envDir(context), "proot-tmp")

    /** Holds the proot binary and its loader, shipped as the APK's native libraries. */
    fun getNativeLibDir(context: Context): String = context.applicationInfo.nativeLibraryDir ?: ""

    fun getFilesBinDir(context: Context): String = File(context.filesDir, "bin").absolutePath

    fun getSystemBinDir(): String = "/system/bin"

    fun prootBinary(context: Context): File = File(getNativeLibDir(context), "libproot.so")

    fun getLoaderFile(context: Context): File = File(getNativeLibDir(context), "libproot-loader.so")

    /** Written when an install completes; holds the installed version. */
    fun versionFile(context: Context): File = File(envDir(context), "rootfs.version")

    fun isRootfsInstalled(context: Context): Boolean =
        versionFile(context).exists() && File(rootfsDir(context), "bin/sh").exists()

    /** Guest folders added to the PATH: each add-on's bin folder that is installed. */
    fun getExtraPath(context: Context): String =
        listOf("/opt/ffmpeg/bin").filter { File(rootfsDir(context), it).isDirectory }.joinToString(":")

    /** Whether the app may use the public Download folder (all-files access, Android 11+). */
    fun hasDownloadsAccess(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && runCatching { Environment.isExternalStorageManager() }.getOrDefault(false)

    /**
     * The folder shared as /mnt/lab: Download/Lab when the app may use the public Download
     * folder, else Lab under the app's external (or internal) files.
     */
    fun shareStatus(context: Context): ShareStatus {
        val public = hasDownloadsAccess()
        val dir = if (public) {
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Lab")
        } else {
            File(context.getExternalFilesDir(null) ?: context.filesDir, "Lab")
        }
        return ShareStatus(public, dir.absolutePath)
    }

    /**
     * proot's options before the guest command: the root, a fake root user in /root, the
     * system's pseudo file systems, the shared folders, and the host folders of [pathDirs] that
     * exist, each at its own path.
     */
    fun buildSearchPath(context: Context, pathDirs: List<String>): List<String> {
        val share = shareStatus(context)
        val args = arrayListOf(
            "-0", "-r", rootfsDir(context).absolutePath, "-w", "/root",
            "-b", "/dev", "-b", "/proc", "-b", "/sys", "-b", share.hostPath + ":" + share.guestPath,
        )
        if (share.publicDownload) {
            args += listOf("-b", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + ":/mnt/download")
        }
        for (dir in pathDirs) {
            if (dir.isNotEmpty() && File(dir).isDirectory) args += listOf("-b", dir)
        }
        return args
    }

    /** Creates the shared folder and the guest folders that the binds and scripts use. */
    fun prepareEnvironment(context: Context) {
        File(shareStatus(context).hostPath).mkdirs()
        val root = rootfsDir(context)
        for (dir in listOf("tmp", "root", "mnt/lab", "mnt/download")) File(root, dir).mkdirs()
    }

    /** Takes the environment for an install or removal; false when a command is running. */
    fun tryAcquire(): Boolean = rwLock.writeLock().tryLock()

    /**
     * Takes the environment like [tryAcquire] when no command runs in it; the caller then
     * [release]s it.
     */
    fun isIdle(): Boolean = tryAcquire()

    fun release() = rwLock.writeLock().unlock()

    /** [run] of [command] with the application's context (ReceiverDelegate 11). */
    fun execute(command: String): ExecResult = run(com.belvidex.phone.app.LabApplication.getInstance(), command)

    /** Quotes [s] as one word for the guest shell. */
    fun shellQuote(s: String): String = "'" + s.replace("'", "'\\''") + "'"

    /**
     * Runs [command] in the guest and waits at most [timeoutSeconds]; each stdout line also goes
     * to [onStdoutLine], each stderr line to [onProgress] (a tool call's live output). A run that cannot start has a failure and is not launched; one that
     * outlives its limit is killed and reported as timed out.
     */
    @JvmStatic
    @JvmOverloads
    fun run(
        context: Context,
        command: String,
        timeoutSeconds: Long = DEFAULT_TIMEOUT,
        onStdoutLine: ((String) -> Unit)? = null,
        onProgress: ((String) -> Unit)? = null,
    ): ExecResult {
        if (!isRootfsInstalled(context)) return ExecResult(-1, "", "", "rootfs 未安装（先到「设置 → 本机执行环境」安装）")
        val readLock = rwLock.readLock()
        if (!runCatching { readLock.tryLock(5, TimeUnit.SECONDS) }.getOrDefault(false)) {
            return ExecResult(-1, "", "", "本机执行环境正忙（安装/卸载进行中），没有启动。请稍后重试。")
        }
        try {
            if (!runCatching { semaphore.tryAcquire(5, TimeUnit.SECONDS) }.getOrDefault(false)) {
                return ExecResult(-1, "", "", "同时运行的本机命令太多（上限 2 条），没有启动。请稍后重试。")
            }
            try {
                return runScript(context, command, if (timeoutSeconds > 0) timeoutSeconds else DEFAULT_TIMEOUT, onStdoutLine, onProgress)
            } finally {
                semaphore.release()
            }
        } finally {
            releaseReadLock(readLock)
        }
    }

    private fun runScript(context: Context, command: String, timeoutSeconds: Long, onStdoutLine: ((String) -> Unit)?, onProgress: ((String) -> Unit)? = null): ExecResult {
        prepareEnvironment(context)
        val name = "run-" + scriptCounter.incrementAndGet() + "-" + (System.currentTimeMillis() % 100000) + ".sh"
        val script = File(getBaseDir(context), "tmp/$name")
        try {
            script.writeText(command.replace("\r\n", "\n"))
            val process = try {
                startGuest(context, "/tmp/$name")
            } catch (e: Exception) {
                return ExecResult(-1, "", "", "启动失败：" + e.javaClass.simpleName + ": " + e.message)
            }
            val stdout = StringBuilder()
            val stderr = StringBuilder()
            val now = AtomicLong(System.currentTimeMillis())
            val pumps = listOf(
                ProcessStreamPump(process, stdout, onStdoutLine ?: {}, now, 1),
                ProcessStreamPump(process, stderr, onProgress ?: {}, now, 0),
            ).map { Thread(it).apply { isDaemon = true; start() } }
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                process.destroyForcibly()
                pumps.forEach { it.join(1000) }
                return ExecResult(-1, stdout.toString(), stderr.toString(), "ran over ${timeoutSeconds}s", true)
            }
            pumps.forEach { it.join(1000) }
            return ExecResult(process.exitValue(), stdout.toString(), stderr.toString())
        } finally {
            script.delete()
        }
    }

    /** Starts proot on the guest script at [guestScript], with a clean guest environment. */
    fun startGuest(context: Context, guestScript: String): Process {
        val pathDirs = listOf(getNativeLibDir(context), getFilesBinDir(context), getSystemBinDir())
        val extra = getExtraPath(context)
        val path = "/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin" + if (extra.isEmpty()) "" else ":$extra"
        val cmd = listOf(prootBinary(context).absolutePath) + buildSearchPath(context, pathDirs) + listOf(
            "/usr/bin/env", "-i", "PATH=$path", "HOME=/root", "TERM=dumb", "LANG=C.UTF-8",
            "/bin/bash", "--noprofile", "--norc", guestScript,
        )
        getRunDir(context).mkdirs()
        getTmpDir(context).mkdirs()
        val pb = ProcessBuilder(cmd).directory(getRunDir(context))
        pb.environment()["PROOT_TMP_DIR"] = getTmpDir(context).absolutePath
        pb.environment()["PROOT_LOADER"] = getLoaderFile(context).absolutePath
        return pb.start()
    }

    /**
     * Installs [packages] with apt in the guest ([timeoutSeconds] of 0 or less: 900), reporting
     * its phases to [onProgress]. The apt output parser is `app.chat.MultiActionCallback` kind 9,
     * which reads each output line into the tracker.
     */
    @JvmStatic
    fun installPackages(context: Context, packages: List<String>, timeoutSeconds: Long, onProgress: (AptProgress) -> Unit): ExecResult {
        val parser = MultiActionCallback(AptProgressTracker(onProgress), 9)
        val cmd = "apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y " + packages.joinToString(" ") { shellQuote(it) }
        return run(context, cmd, if (timeoutSeconds > 0) timeoutSeconds else 900, { parser(it) })
    }

    /** Which of [tools] the guest finds on its PATH; empty when the check cannot run. */
    fun checkTools(context: Context, tools: List<String>): Map<String, Boolean> {
        val script = tools.joinToString("\n") { "command -v ${shellQuote(it)} >/dev/null 2>&1 && echo ${shellQuote(it)}" } + "\nexit 0"
        val r = run(context, script, 30)
        if (!r.isSuccessful) return emptyMap()
        val found = r.stdout.lines().map { it.trim() }.toSet()
        return tools.associateWith { it in found }
    }

    /** The runner's setup in a few lines, for the self-test's log. */
    fun describe(context: Context): String {
        val proot = prootBinary(context)
        val share = shareStatus(context)
        return buildString {
            append("proot: ").append(proot.absolutePath).append(if (proot.canExecute()) "" else "（不可执行）").append('\n')
            append("rootfs: ").append(rootfsDir(context).absolutePath).append('\n')
            append(share.guestPath).append(" → ").append(share.hostPath)
            if (share.publicDownload) append("\n/mnt/download → ").append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath)
        }
    }
}
