/*
 * Installs the FFmpeg add-on as a cancellable suspend call that reports stages through the
 * progress callback and returns Available or Unavailable. It returns at once if the add-on is
 * already installed, then checks for the Linux environment, an arm64-v8a preferred ABI and enough
 * free space. It downloads each listed archive, trying every mirror in order until one succeeds.
 * Only after all archives are downloaded does it try to take the shared shell lock, run the
 * install and release the lock.
 */
package app.ffmpeg

import android.content.Context
import android.os.Build
import android.util.Log
import app.cache.FileDownloader
import java.io.File
import java.util.concurrent.CancellationException

class FfmpegInstaller(
    private val context: Context,
    private val progress: (Stage, Int) -> Unit,
    private val cancelCheck: () -> Boolean,
) {

    /**
     * 检查环境，逐个下载组件后安装 FFmpeg。
     */
    suspend operator fun invoke(): Labeled {
        progress(Stage.CHECK, -1)
        if (FfmpegInstaller2.isInstalled(context)) {
            progress(Stage.DONE, 100)
            return app.ffmpeg.Available(FfmpegAddonPaths.rootDir(context))
        }

        if (!EnvironmentSupport.isInstalled(context)) {
            return app.ffmpeg.Unavailable("请先安装 Linux 环境")
        }
        // Only the first, preferred ABI is checked; an empty list gives "?", which then fails the
        // arm64 check.
        val abi = Build.SUPPORTED_ABIS.firstOrNull() ?: "?"
        if (abi != "arm64-v8a") {
            return app.ffmpeg.Unavailable("FFmpeg 组件暂只支持 arm64-v8a（当前 $abi）")
        }

        // 可用空间读不到时为负值，此时跳过预检
        val freeSpace = EnvironmentSupport.freeSpace(context.filesDir)
        // 419430400 bytes is 400 × 1024 × 1024, so 300 MB free returns Unavailable reporting 300
        // MB, while 400 MB or more passes.
        if (freeSpace in 0L until 419430400L) {
            return app.ffmpeg.Unavailable(
                "存储空间不足：安装约需 400 MB，当前可用 ${freeSpace / 1024 / 1024} MB"
            )
        }
        if (freeSpace < 0) {
            Log.w("FfmpegAddon", "读不到可用空间，跳过预检继续安装")
        }

        // 逐个组件下载，每个组件依次尝试各镜像
        progress(Stage.DOWNLOAD, 0)
        val downloader = FileDownloader(context)
        val files = ArrayList<File>(FfmpegInstaller2.binaries.size)
        var lastError = "未知错误"

        for (artifact in FfmpegInstaller2.binaries) {
            // Reset for each artifact; it stays null only if every mirror threw.
            var got: File? = null
            for ((index, mirror) in FfmpegInstaller2.downloadBaseUrls.withIndex()) {
                // Checked before each mirror attempt, so a cancel deletes the archives finished so
                // far and stops before the next request.
                if (cancelCheck()) {
                    files.forEach { runCatching { it.delete() } }
                    return app.ffmpeg.Unavailable("已取消")
                }
                try {
                    Log.i(
                        "FfmpegAddon",
                        "下载 ${artifact.binary}（${index + 1}/${FfmpegInstaller2.downloadBaseUrls.size}）：$mirror"
                    )
                    got = downloader.download(
                        url = "$mirror/${artifact.archive}",
                        name = artifact.archive,
                        sha256 = artifact.sha256,
                        onProgress = DownloadAction(progress, 0),
                        isCancelled = cancelCheck,
                    )
                    break
                } catch (e: CancellationException) {
                    files.forEach { runCatching { it.delete() } }
                    return app.ffmpeg.Unavailable("已取消")
                } catch (e: Exception) {
                    // Only the latest mirror's failure is kept, and it is reported if all mirrors
                    // fail.
                    lastError = "${e.javaClass.simpleName}: ${e.message}"
                    Log.w("FfmpegAddon", "镜像失败（${index + 1}/${FfmpegInstaller2.downloadBaseUrls.size}）：$lastError")
                }
            }
            got ?: run {
                files.forEach { runCatching { it.delete() } }
                return app.ffmpeg.Unavailable(
                    "下载 ${artifact.binary} 失败（${FfmpegInstaller2.downloadBaseUrls.size} 个镜像都不可用）：$lastError"
                )
            }
            files.add(got)
        }

        // 下载完成后才占用执行环境，占用失败则不排队等待
        if (!ShellRunner.tryAcquire()) {
            files.forEach { runCatching { it.delete() } }
            return app.ffmpeg.Unavailable("本机执行环境正忙（有命令正在跑），本次安装没有开始，临时归档已清理，请稍后重试")
        }

        // The lock is only released here, after it was acquired, whether the install returns or
        // throws.
        return try {
            FfmpegInstaller2.installFfmpeg(context, files, progress)
        } catch (e: Exception) {
            // 安装中断时清掉半成品目录和已下载的归档
            FfmpegInstaller2.deleteTree(FfmpegAddonPaths.rootDir(context))
            files.forEach { runCatching { it.delete() } }
            Log.e("FfmpegAddon", "安装中断：${e.javaClass.simpleName}: ${e.message}", e)
            app.ffmpeg.Unavailable("安装中断：${e.javaClass.simpleName}: ${e.message}")
        } finally {
            ShellRunner.release()
        }
    }

}
