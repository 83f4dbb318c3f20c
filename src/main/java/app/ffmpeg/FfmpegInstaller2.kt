/*
 * Installs ffmpeg and ffprobe from gzip parts that are already downloaded into an app directory,
 * and reports whether a finished install is present. installFfmpeg pairs each entry of binaries
 * with the part file at the same index. Each part is decompressed to a .tmp file, checked, made
 * executable and renamed into bin/. Any failure deletes the whole root directory and every part,
 * so a broken run leaves nothing behind. The version marker is written only after a shell check
 * passes, and isInstalled needs both binaries and that marker.
 */
package app.ffmpeg

import android.content.Context
import android.util.Log
import app.hudtheme.HudThemeUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.util.zip.GZIPInputStream

/**
 * 安装 ffmpeg / ffprobe，并查询安装状态。
 */
object FfmpegInstaller2 {

    // 要安装的二进制：解压后字节数、gz 文件名、可执行文件名、gz 的 sha256
    val binaries = listOf(
        Artifact(
            bytes = 51134160L,
            archive = "ffmpeg-linux-arm64.gz",
            binary = "ffmpeg",
            sha256 = "754a678672298bc68156adff58aa7385a592c2b30b1d0ae8750c45c915c4bac0",
        ),
        Artifact(
            bytes = 50994160L,
            archive = "ffprobe-linux-arm64.gz",
            binary = "ffprobe",
            sha256 = "2ab6aba60ee84412dff9188720703376cb4e7aaf7e0b5e43aa8249f2acae5bf8",
        ),
    )

    // gz 的下载地址前缀：前几个是镜像，最后是 GitHub 原站
    val downloadBaseUrls = listOf(
        "https://ghfast.top/https://github.com/eugeneware/ffmpeg-static/releases/download/b6.1.1",
        "https://gh-proxy.com/https://github.com/eugeneware/ffmpeg-static/releases/download/b6.1.1",
        "https://ghproxy.net/https://github.com/eugeneware/ffmpeg-static/releases/download/b6.1.1",
        "https://github.com/eugeneware/ffmpeg-static/releases/download/b6.1.1",
    )

    /**
     * 把已下载的 gz 分片解压安装到 rootDir/bin/，返回安装结果。
     *
     * 流程：GZIPInputStream 流式解压到 .tmp → 校验字节数与 ELF 头（64 位、小端、aarch64）→
     * chmod +x → rename 就位 → 运行 ffmpeg -version 校验 → 写版本标记。
     *
     * 进度通过回调反馈：EXTRACT → CONFIGURE → DONE。
     * 任一步失败都会删掉整个安装目录和所有分片，返回 Unavailable。
     */
    fun installFfmpeg(
        context: Context,
        partFiles: ArrayList<File>,
        e: (Stage, Int) -> Unit,
    ): Labeled {
        // 解压阶段
        e(Stage.EXTRACT, -1)

        // The same rootDir is deleted on failure and measured at the end. The tree is removed
        // first, so stale files from an earlier run cannot pass the later existence checks.
        val rootDir = FfmpegAddonPaths.rootDir(context)
        val binDir = File(rootDir, "bin")

        // 先清掉旧的安装
        deleteTree(rootDir)
        // The parts are deleted even on this early exit, so the caller must download them again
        // before retrying.
        if (!binDir.exists() && !binDir.mkdirs()) {
            partFiles.forEach { runCatching { it.delete() } }
            return Unavailable("无法创建目录：${binDir.absolutePath}")
        }

        // partFiles must hold at least binaries.size entries in the same order as binaries, or
        // partFiles[i] throws IndexOutOfBoundsException, which is not caught here.
        for (i in binaries.indices) {
            val art = binaries[i]
            val partFile = partFiles[i]
            val target = File(binDir, art.binary)
            // The .tmp file sits next to its target in bin/, so the later renameTo stays within
            // one directory.
            val temp = File(target.parentFile, target.name + ".tmp")

            // 流式解压：边解边写到 .tmp，失败立刻删半成品
            val err = runCatching {
                // A corrupt or truncated gzip stream throws while copying. runCatching turns that
                // into err instead of letting it escape.
                GZIPInputStream(BufferedInputStream(FileInputStream(partFile), 8192)).use { gz ->
                    BufferedOutputStream(FileOutputStream(temp), 8192).use { out ->
                        gz.copyTo(out, 8192)
                    }
                }
            }.exceptionOrNull()
            if (err != null) {
                Log.w("FfmpegAddon", "解压 ${art.binary} 失败：${err.javaClass.simpleName}: ${err.message}")
                runCatching { temp.delete() }
                return extractionFailed(rootDir, partFiles, art.binary)
            }

            // An exact match is required: ffmpeg must decompress to exactly 51134160 bytes, so one
            // byte more or less fails the install.
            val producedBytes = temp.length()
            if (producedBytes != art.bytes) {
                Log.w("FfmpegAddon", "${art.binary} 字节数不对：${temp.length()} != ${art.bytes}")
                runCatching { temp.delete() }
                return extractionFailed(rootDir, partFiles, art.binary)
            }

            // 校验 ELF 头：前 20 字节，魔数 + 64 位 + 小端，偏移 18 的 e_machine 低字节 0xB7 即 aarch64
            // 读不满 20 字节也按失败处理
            val probe = ByteArray(20)
            val n = runCatching {
                FileInputStream(temp).use { it.read(probe) }
            }.getOrNull() ?: -1
            // Checking n == 20 first keeps a short file from being judged on the zero bytes that
            // probe starts with.
            val validMagic = n == 20 &&
                probe[0] == 0x7F.toByte() && probe[1] == 0x45.toByte() &&
                probe[2] == 0x4C.toByte() && probe[3] == 0x46.toByte() &&
                probe[4] == 0x02.toByte() && probe[5] == 0x01.toByte() &&
                (probe[18].toInt() and 0xFF) == 0xB7
            if (!validMagic) {
                Log.w("FfmpegAddon", "${art.binary} 不是 aarch64 的 64 位 ELF（read=$n）")
                runCatching { temp.delete() }
                return extractionFailed(rootDir, partFiles, art.binary)
            }

            // The one-argument overload sets the execute permission for the owner only.
            runCatching { temp.setExecutable(true) }

            // 就位：temp 整装好后一次 rename；rename 失败就清掉 temp
            if (!temp.renameTo(target)) {
                Log.w("FfmpegAddon", "无法就位：${target.absolutePath}")
                runCatching { temp.delete() }
                return extractionFailed(rootDir, partFiles, art.binary)
            }
            // 就位后删掉对应的 gz 分片
            runCatching { partFile.delete() }
        }

        // 配置阶段：运行 ffmpeg -version 确认可用
        e(Stage.CONFIGURE, -1)
        // head -1 keeps only the first line of the version output. The check runs through
        // ShellRunner with a 60-second limit.
        val verify = ShellRunner.run(context, "ffmpeg -hide_banner -version | head -1", 60L)
        if (!verify.isSuccessful || verify.stdout.contains("7.0.2").not()) {
            deleteTree(rootDir)
            partFiles.forEach { runCatching { it.delete() } }
            // The message uses the last three stderr lines, or describe() when those are blank.
            return Unavailable("安装后验证失败（ffmpeg -version 跑不通）：" + verify.stderrTail(3).ifBlank { verify.describe() })
        }
        // If writing the marker fails, the failure is only logged and Available is still returned,
        // yet isInstalled will report false because the marker is missing.
        runCatching {
            FfmpegAddonPaths.versionDir(context).mkdirs()
            File(FfmpegAddonPaths.versionDir(context), "ffmpeg.version").writeText(
                buildString {
                    append("version=7.0.2\n")
                    binaries.forEach {
                        append("${it.binary}.sha256=${it.sha256}\n")
                    }
                    append("installed=${System.currentTimeMillis()}\n")
                },
            )
        }.onFailure { Log.w("FfmpegAddon", "写版本标记失败：${it.message}") }

        // 完成：统计安装目录的实际占用（不跟随软链）
        e(Stage.DONE, 100)
        val str = rootDir.absolutePath
        val sizeRoot = FfmpegAddonPaths.rootDir(context)
        var usedBytes = 0L
        if (sizeRoot.exists()) {
            // The deque is used as a stack for an iterative depth-first walk, so deep trees need
            // no recursion.
            val pending = ArrayDeque<File>()
            pending.addLast(sizeRoot)
            while (pending.isNotEmpty()) {
                // listFiles returns null for unreadable entries, and the continue skips them.
                val children = pending.removeLast().listFiles() ?: continue
                for (child in children) {
                    // Symlinks are neither counted nor descended into. An error during the link
                    // check counts as "not a link".
                    val isLink = runCatching { Files.isSymbolicLink(child.toPath()) }.getOrDefault(false)
                    if (!isLink) {
                        if (child.isDirectory) {
                            pending.addLast(child)
                        } else {
                            usedBytes += child.length()
                        }
                    }
                }
            }
        }
        // Integer division truncates. The two binaries alone, 51134160 + 50994160 = 102128320
        // bytes, log as 97 MB, not 97.4.
        val mb = usedBytes / 1024 / 1024
        Log.i("FfmpegAddon", "FFmpeg 就绪：$str（ffmpeg/ffprobe 7.0.2，占用 $mb MB）")
        return Available(rootDir)
    }

    // 解压或校验失败：清掉整个安装目录和所有分片
    private fun extractionFailed(rootDir: File, partFiles: ArrayList<File>, binary: String): Labeled {
        // Removes every part, not only the part of the binary that failed.
        deleteTree(rootDir)
        partFiles.forEach { runCatching { it.delete() } }
        return Unavailable("解压或校验失败：$binary（gz 的 sha256 由下载器保证，这里复核对解压产物的字节数与 ELF 头）")
    }

    /**
     * 用 rm -rf 删除整个目录（超时 120 秒）；目录不存在时什么都不做。
     */
    fun deleteTree(dir: File) {
        // Returning early when the directory is absent avoids starting an external rm process.
        if (!dir.exists()) return
        HudThemeUtils.runSystemBinary("rm", listOf("-rf", dir.absolutePath), 120L)
    }

    // 安装情况查询：ffmpeg 与 ffprobe 都在，且版本标记文件里记录的版本是 7.0.2。
    //   标记在安装验证通过后才写，中途失败留下的残留没有标记，按未安装判定。
    fun isInstalled(ctx: Context): Boolean {
        val bin = File(FfmpegAddonPaths.rootDir(ctx), "bin")
        // Only existence is checked here. Size, header and execute permission are not rechecked.
        if (!File(bin, "ffmpeg").exists() || !File(bin, "ffprobe").exists()) return false
        val markerFile = File(FfmpegAddonPaths.versionDir(ctx), "ffmpeg.version")
        // 取第一行以 "version=" 开头的记录；文件不存在或读取失败都视为无版本
        val recordedVersion = if (markerFile.exists()) {
            runCatching {
                // For "version=7.0.2", substringAfter('=') yields "7.0.2". A read error becomes
                // null through getOrNull.
                markerFile.readLines().firstOrNull { line: String -> line.startsWith("version=") }
            }.getOrNull()?.substringAfter('=')
        } else {
            null
        }
        // A missing marker, a missing version line or any other version all give false.
        return recordedVersion == "7.0.2"
    }
}
