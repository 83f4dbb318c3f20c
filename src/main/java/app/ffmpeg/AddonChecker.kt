package app.ffmpeg

import android.content.Context
import app.hudtheme.HudThemeUtils
import java.io.File
import java.net.URL

/**
 * Installs the Linux environment: fetches the rootfs archive from the install source (the
 * setting [KEY_SOURCE]), unpacks it into the rootfs folder, records its version and checks that
 * the guest starts. Progress goes through the stages CHECK, DOWNLOAD (with percent), EXTRACT,
 * CONFIGURE and DONE; any failure leaves no partial rootfs behind.
 */
object AddonChecker {
    const val PREFS = "linux_env"

    /** URL of the rootfs archive (`.tar.gz`). */
    const val KEY_SOURCE = "rootfs_url"

    fun check(progress: (Stage, Int) -> Unit, context: Context, installed: Boolean, isCancelled: () -> Boolean): Labeled {
        progress(Stage.CHECK, -1)
        if (installed && ShellRunner.isRootfsInstalled(context)) {
            progress(Stage.DONE, 100)
            return Available(ShellRunner.rootfsDir(context))
        }
        val source = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SOURCE, null)
        if (source.isNullOrBlank()) return Unavailable("no install source is set")
        val archive = File(ShellRunner.envDir(context), "rootfs.tar.gz")
        progress(Stage.DOWNLOAD, 0)
        val fetched = runCatching { download(source, archive, progress, isCancelled) }
        if (fetched.isFailure || isCancelled()) {
            archive.delete()
            val e = fetched.exceptionOrNull() ?: return Unavailable("已取消")
            return Unavailable("download failed: ${e.javaClass.simpleName}: ${e.message}")
        }
        if (!ShellRunner.tryAcquire()) {
            archive.delete()
            return Unavailable("本机执行环境正忙（有命令正在跑），本次安装没有开始，请稍后重试")
        }
        try {
            progress(Stage.EXTRACT, -1)
            val root = ShellRunner.rootfsDir(context)
            ShellRunner.versionFile(context).delete()
            FfmpegInstaller2.deleteTree(root)
            root.mkdirs()
            val unpacked = HudThemeUtils.runSystemBinary("tar", listOf("-xzf", archive.absolutePath, "-C", root.absolutePath), 600L)
            archive.delete()
            if (!unpacked.isSuccessful) {
                FfmpegInstaller2.deleteTree(root)
                return Unavailable("unpacking failed: " + unpacked.stderrTail(3).ifBlank { unpacked.describe() })
            }
            progress(Stage.CONFIGURE, -1)
            val release = runCatching { File(root, "etc/os-release").readLines() }.getOrDefault(emptyList())
            val version = release.firstOrNull { it.startsWith("VERSION_ID=") }?.substringAfter('=')?.trim('"') ?: "?"
            ShellRunner.versionFile(context).writeText(version)
            val probe = ShellRunner.run(context, "true", 60L)
            if (!probe.isSuccessful) {
                ShellRunner.versionFile(context).delete()
                FfmpegInstaller2.deleteTree(root)
                return Unavailable("the environment does not start: " + probe.stderrTail(3).ifBlank { probe.describe() })
            }
        } finally {
            ShellRunner.release()
        }
        progress(Stage.DONE, 100)
        return Available(ShellRunner.rootfsDir(context))
    }

    /** Copies [url] to [target], reporting DOWNLOAD percents when the size is known. */
    private fun download(url: String, target: File, progress: (Stage, Int) -> Unit, isCancelled: () -> Boolean) {
        target.parentFile?.mkdirs()
        val connection = URL(url).openConnection().apply { connectTimeout = 15_000; readTimeout = 30_000 }
        val total = connection.contentLengthLong
        connection.getInputStream().use { input ->
            target.outputStream().use { output ->
                val buffer = ByteArray(64 * 1024)
                var done = 0L
                var lastPercent = 0
                while (!isCancelled()) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    val percent = if (total > 0) (done * 100 / total).toInt() else -1
                    if (percent != lastPercent) {
                        lastPercent = percent
                        progress(Stage.DOWNLOAD, percent)
                    }
                }
            }
        }
    }
}
