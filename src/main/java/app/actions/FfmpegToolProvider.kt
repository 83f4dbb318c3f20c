/*
 * Exposes two agent tools that run FFmpeg inside the container through ShellRunner. One probes a
 * media file and turns ffprobe's JSON into a readable spec sheet; the other builds and runs a
 * single ffmpeg command line. Each path, codec, time and bitrate string is checked by a validate
 * helper or regex pattern and then shell-quoted before it is spliced into a command. execute
 * dispatches by tool name; for a conversion it captures a side-effect snapshot before running, and
 * after any conversion result it rescans files and reports against that snapshot. A successful
 * conversion also maps the container output path to a host path and registers its file name with
 * LabelRegistry.
 */
package app.actions

import android.content.Context
import android.os.Environment
import android.util.Log
import app.agent.ToolRisk
import app.agent.Verdict
import app.bluetooth.BluetoothHelpers
import app.agent.FileUtils
import app.agent.LabelRegistry
import app.agent.SideEffectSnapshot
import app.agent.TrustLevel
import app.ffmpeg.FfmpegInstaller2
import app.ffmpeg.ShellRunner
import java.io.File
import java.util.Locale
import org.json.JSONObject

/** 容器内 FFmpeg 组件的两个工具：探测媒体信息、转码/压缩/裁剪/抽音频。 */
object FfmpegToolProvider : ToolProvider {
    /**
     * These names must match the ToolEntry names in tools and the branches in execute, which
     * throws for any other name.
     */
    override val toolNames = setOf("ffmpeg_probe", "ffmpeg_convert")

    // 允许的容器内路径前缀。
    private val ALLOWED_PREFIXES = listOf("", "/mnt/download/")

    // 参数校验用的正则。
    private val CODEC_PATTERN = "".toRegex()
    private val TIME_PATTERN = "".toRegex()
    private val BITRATE_PATTERN = "".toRegex()
    private val NUMERIC_PATTERN = "".toRegex()

    /**
     * Returns the trimmed codec name, or null when it is blank, starts with a dash, or fails
     * CODEC_PATTERN. Callers turn null into an error message.
     */
    private fun validateCodec(s: String): String? {
        val trimmed = s.trim()
        if (trimmed.isEmpty()) return null
        // 以 - 开头会被 ffmpeg 当成选项。
        if (trimmed.startsWith("-")) return null
        // 只放行白名单字符，防止混进 shell 特殊字符。
        if (!CODEC_PATTERN.matches(trimmed)) return null
        return trimmed
    }

    /**
     * Returns the trimmed path or null. The checks run in this order: non-blank, absolute, no
     * parent segment, allowed prefix, no control character. The first failing check rejects the
     * path.
     */
    private fun validatePath(s: String): String? {
        val trimmed = s.trim()
        if (trimmed.isEmpty()) return null
        // 必须是绝对路径。
        if (!trimmed.startsWith("/")) return null
        // 不允许 .. 段（防逃逸沙盒）。
        val parts = trimmed.split(*charArrayOf())
        // Only a whole segment equal to the parent marker is refused, so a name that merely
        // contains two dots passes.
        if (parts.any { it == ".." }) return null
        // 必须落在允许的前缀下。
        val ok = ALLOWED_PREFIXES.any { trimmed.startsWith(it) }
        if (!ok) return null
        // 拒绝控制字符。
        for (ch in trimmed) {
            // Rejects tab, newline and every other code below 0x20, so a path can never span lines
            // in the shell script.
            if (ch.code < 0x20) return null
        }
        return trimmed
    }

    // 格式化码率：>=1M 与其余分两种写法。
    private fun formatBitrate(bps: Long): String {
        val v = bps.toDouble()
        return if (v >= 1_000_000) "".format(v / 1_000_000) else "".format(v / 1000)
    }
    // 格式化时长：时、分、秒与百分秒。
    internal fun formatDuration(sec: Double): String {
        // Negative durations short-circuit before the integer split.
        if (sec < 0) return ""
        val total = sec.toLong()
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        // The fraction after whole seconds becomes hundredths, truncated and clamped to 0..99. For
        // example, 3725.456 s gives h=1, m=2, s=5, cs=45.
        val cs = ((sec - total) * 100).toInt().coerceIn(0, 99)   // 百分秒
        return "".format(h, m, s, cs)
    }

    // 解析 ffprobe -of json 的输出，整理成可读的规格说明。
    private fun parseProbeOutput(jsonText: String, path: String): String {
        val root = JSONObject(jsonText)
        val format = root.optJSONObject("format")
        val streams = root.optJSONArray("streams")

        val sb = StringBuilder("")
        sb.appendLine(path)
        if (format != null) {
            sb.append("").append(format.optString("format_name").ifBlank { "" })
            // Each format field is appended only when present and numeric, so a still image
            // without duration or bit rate simply omits those parts.
            format.optString("duration").toDoubleOrNull()?.let { dur ->
                sb.append("").append(formatDuration(dur))
            }
            format.optString("size").toLongOrNull()?.let { sz ->
                sb.append("").append(
                    when {
                        // Uses binary thresholds. For example, 5,242,880 bytes is below 1 shl 30
                        // but at least 1 shl 20 (1,048,576), so it is shown as 5.0 in mega units.
                        sz >= 1L shl 30 -> "".format(sz / 1024.0 / 1024.0 / 1024.0)
                        sz >= 1L shl 20 -> "".format(sz / 1024.0 / 1024.0)
                        sz >= 1L shl 10 -> "".format(sz / 1024.0)
                        else -> "$sz"
                    }
                )
            }
            format.optString("bit_rate").toLongOrNull()?.let { br ->
                sb.append("").append(formatBitrate(br))
            }
            sb.appendLine()
        }
        // With no stream array the format line is kept and a note replaces the per-stream lines.
        if (streams == null || streams.length() == 0) {
            sb.append("（没有流信息）")
            return sb.toString().trim()
        }
        for (i in 0 until streams.length()) {
            // Entries that are not JSON objects are skipped, without adding a line.
            val s = streams.optJSONObject(i) ?: continue
            val codecType = s.optString("codec_type").ifBlank { "?" }
            val codec = s.optString("codec_name").ifBlank { "?" }
            val profile = s.optString("profile").takeIf { it.isNotBlank() && it != "unknown" }
            // Falls back to the loop position when the stream has no index field.
            sb.append("").append(s.optInt("index", i)).append(' ')
            sb.append(when (codecType) { "video" -> ""; "audio" -> ""; "subtitle" -> ""; "data" -> ""; else -> codecType }).append(' ')
            sb.append(codec)
            if (profile != null) sb.append('(').append(profile).append(')')
            when (codecType) {
                "video" -> {
                    val w = s.optInt("width"); val h = s.optInt("height")
                    if (w > 0 && h > 0) sb.append(' ').append(w).append('x').append(h)
                    s.optString("r_frame_rate").takeIf { it.isNotBlank() }?.let { r ->
                        // r_frame_rate 是分数形式，换算成小数帧率。
                        val parts = r.split(*charArrayOf())
                        val fps = parts.getOrNull(0)?.toDoubleOrNull()
                        // A missing denominator counts as 1.0. A zero denominator, or a rate that
                        // is not positive, leaves the fps out entirely.
                        val den = parts.getOrNull(1)?.toDoubleOrNull() ?: 1.0
                        if (fps != null && den != 0.0 && fps / den > 0) {
                            val n = fps / den
                            // Rates of 100 and above keep the fixed format. Lower rates have
                            // trailing zeros and then a dangling dot stripped, so a whole rate
                            // such as 25/1 shows without decimals.
                            val fpsText = if (n >= 100) "".format(Locale.US, n) else "".format(Locale.US, n).trimEnd('0').trimEnd('.')
                            sb.append(' ').append(fpsText).append("fps")
                        }
                    }
                    s.optString("").takeIf { it.isNotBlank() }?.let { sb.append(' ').append(it) }
                }
                "audio" -> {
                    s.optString("sample_rate").takeIf { it.isNotBlank() }?.let { sb.append(' ').append(it).append("") }
                    val ch = s.optInt("channels").takeIf { it > 0 }
                    ch?.let {
                        sb.append(' ').append(it).append("")
                        val layout = s.optString("channel_layout").takeIf { lyt -> lyt.isNotBlank() }
                        if (layout != null) sb.append('(').append(layout).append(')')
                    }
                }
            }
            // 每条流的码率
            s.optString("bit_rate").toLongOrNull()?.let { br -> sb.append("").append(formatBitrate(br)) }
            // Every stream ends its own line; the final trim removes the last newline.
            sb.appendLine()
        }
        return sb.toString().trim()
    }

    /**
     * A getter, so the list and its schemas are rebuilt on each access. Probe is declared
     * read-only. Convert is a local side effect whose confirm policy is BLOCK.
     */
    override val tools: List<ToolEntry>
        get() = listOf(
            ToolEntry("ffmpeg_probe", "shell", R.string.tool_ffmpeg_probe_label, R.string.tool_ffmpeg_probe_desc,
                contentTrust = TrustLevel.UNTRUSTED_EXTERNAL,
                statusText = "",
                risk = ToolRisk.READ_ONLY,
                schema = BluetoothHelpers.buildToolSchema(
                    "ffmpeg_probe",
                    "读取一个媒体文件的详细信息：容器/图片格式、时长、大小、总码率、每条流的编码/分辨率/帧率/采样率/声道数。**音视频与图片都支持**（jpg/png/webp/gif/bmp/tiff 等；图片没有时长和码率，但宽高、像素格式可用）。**转换或剪辑之前先探测再定参数**，不要凭文件名猜格式。输入是容器内绝对路径，只支持 /mnt/lab/ 与 /mnt/download/ 前缀（用户把手机文件放进「下载/Lab」后从这里读）。只读，不改文件。",
                    mapOf(
                        "type" to "object",
                        "properties" to mapOf(
                            "path" to mapOf("type" to "string", "description" to ""),
                        ),
                        "required" to listOf("path"),
                    ),
                ),
            ),

            ToolEntry("ffmpeg_convert", "shell", R.string.tool_ffmpeg_convert_label, R.string.tool_ffmpeg_convert_desc,
                contentTrust = TrustLevel.UNTRUSTED_EXTERNAL,
                statusText = "正在转换媒体文件…",
                risk = ToolRisk.LOCAL_SIDE_EFFECT,
                schema = BluetoothHelpers.buildToolSchema(
                    "ffmpeg_convert",
                    "用 FFmpeg 转换/压缩/剪辑/抽取音视频，**也支持图片转格式与缩放**，输入输出都是容器内绝对路径（只支持 /mnt/lab/ 与 /mnt/download/ 前缀；输出写 /mnt/lab/ 用户在手机「下载/Lab」直接拿到）。典型用法：① 转格式——mp4→mp3（videoCodec=none + audioCodec=libmp3lame，输出 .mp3）、mp4→gif、mov→webm；② 压缩——resolution=720 + crf=28；③ 裁剪——start+duration（配 videoCodec=copy、audioCodec=copy 最快，不重编码）；④ 抽音频——videoCodec=none；⑤ 静音——audioCodec=none；⑥ 图片——jpg↔png↔webp 转格式（只传 input/output，扩展名决定输出格式）、缩放（resolution=\"1280x720\" 或 \"1280\"）、压体积（转 jpg 时降低 resolution 最有效）。⚠️ 图片场景**不要传 videoCodec/audioCodec/crf/fps**（这些参数不适用于单张图，会报错）；裁剪/旋转/翻转/水印/加字/调色等图片几何与特效操作，直接用 run_shell 调 ffmpeg（PATH 里已有）。⚠️ 输入**不要用 http(s) URL**（静态构建没有 DNS 解析）：先用 curl/wget 下到 /mnt/lab 再处理。⚠️ crf 与 videoBitrate 二选一（都传时 crf 优先）；crf 越大体积越小画质越低（默认 23，28 已明显压缩，35 是强压缩）。⚠️ videoCodec=libx264 时会自动加 -preset veryfast 提速（手机编码慢）；需要滤镜链/多输入/流映射等高级用法时，直接用 run_shell 调 ffmpeg（PATH 里已有）。⚠️ overwrite 默认 true：输出文件已存在会被覆盖。⚠️ 长任务（超过 timeoutSec）改用 run_shell 并传 background=true 跑 ffmpeg，再用 read_run_output 看进度。",
                    mapOf(
                        "type" to "object",
                        "properties" to mapOf(
                            "input" to mapOf("type" to "string", "description" to "输入文件（容器内绝对路径，/mnt/lab/ 或 /mnt/download/ 开头）。支持音视频与图片（jpg/png/webp/gif/bmp/tiff）"),
                            "output" to mapOf("type" to "string", "description" to ""),
                            "start" to mapOf("type" to "string", "description" to "起始时间点，如 \"10\"、\"00:01:30\"、\"1:30.5\"。省略=从开头"),
                            "duration" to mapOf("type" to "string", "description" to "持续时长，格式同 start。省略=到结尾"),
                            "videoCodec" to mapOf("type" to "string", "description" to ""),
                            "audioCodec" to mapOf("type" to "string", "description" to ""),
                            "resolution" to mapOf("type" to "string", "description" to ""),
                            "fps" to mapOf("type" to "integer", "description" to "", "minimum" to 1, "maximum" to 240),
                            "" to mapOf("type" to "integer", "description" to "", "minimum" to 0, "maximum" to 51),
                            "videoBitrate" to mapOf("type" to "string", "description" to ""),
                            "audioBitrate" to mapOf("type" to "string", "description" to "音频目标码率，如 \"128k\""),
                            "overwrite" to mapOf("type" to "boolean", "description" to "输出文件已存在时是否覆盖，默认 true"),
                            "timeoutSec" to mapOf("type" to "integer",
                                "description" to "超时秒数，默认 600，上限 1800。超长任务改用 run_shell(background=true)",
                                "minimum" to 60, "maximum" to 1800),
                        ),
                        "required" to listOf("input", "output"),
                    ),
                ),
                confirmPolicy = Verdict.BLOCK,
            ),
        )

    override fun execute(context: Context, name: String, args: JSONObject): String {
        // The snapshot is taken before any work so the report at the end can compare against the
        // pre-conversion state.
        val before = if (name == "ffmpeg_convert") SideEffectSnapshot.capture(context) else emptyMap()
        val result = when (name) {
            "ffmpeg_probe" -> {
                // This plain return exits execute directly; that is harmless here because the
                // rescan at the end applies only to conversions.
                if (!FfmpegInstaller2.isInstalled(context)) return "FFmpeg 组件还没安装（容器里没有 ffmpeg/ffprobe），没有读取任何文件。请如实告诉用户：需要到「设置 → 本机执行环境」安装 FFmpeg 组件（约 51 MB 下载，一次性；装好后聊天里就能直接处理音视频）。现在不要假装已经读取过，也不要凭空编造输出。"
                val path = args.optString("path")
                val safePath = validatePath(path) ?: return ""
                // The path is quoted as a single shell word after validation, and JSON output is
                // requested so parseProbeOutput can read format and streams.
                val cmd = "ffprobe -v error -show_format -show_streams -of json " + ShellRunner.shellQuote(safePath)
                val res = ShellRunner.run(context, cmd, timeoutSeconds = 60)
                when {
                    // ffprobe 自身没跑起来：环境故障，引导自检
                    !res.isLaunched -> "ffprobe 没能启动（环境本身有问题）：${res.failure}。请如实告知用户，并建议他到「设置 → 本机执行环境」跑一次自检。"
                    // ffprobe 跑起来了，但文件本身读不出来
                    res.exitCode != 0 -> {
                        // The first 300 characters of stderr are kept for the message and for the
                        // missing-file check.
                        val err = res.stderr.trim().take(300)
                        when {
                            err.contains("No such file", ignoreCase = true) -> "文件不存在：$safePath"
                            else -> "ffprobe 读取失败（退出码 ${res.exitCode}" +
                                if (err.isBlank()) "（无错误输出，可能不是音视频/图片文件）" else err
                        }
                    }
                    else -> runCatching { parseProbeOutput(res.stdout, safePath) }.getOrElse { e ->
                        Log.w("FfmpegToolProvider", "ffprobe 输出解析失败：${e.javaClass.simpleName}: ${e.message}")
                        "ffprobe 输出解析失败，原始输出（前 500 字）：\n" + res.stdout.take(500)
                    }
                }
            }
            "ffmpeg_convert" -> run convert@{
                // Returns inside this block use the convert label, so they still reach the rescan
                // and snapshot report after the when.
                if (!FfmpegInstaller2.isInstalled(context)) return@convert "FFmpeg 组件还没安装（容器里没有 ffmpeg/ffprobe），没有转换任何文件。请如实告诉用户：需要到「设置 → 本机执行环境」安装 FFmpeg 组件（约 51 MB 下载，一次性；装好后聊天里就能直接处理音视频）。现在不要假装已经转换过，也不要凭空编造输出。"
                val input = args.optString("input")
                val safeInput = validatePath(input) ?: return@convert ""
                val outputRaw = args.optString("output")
                val safeOutput = validatePath(outputRaw) ?: return@convert ""
                // A plain string comparison after trimming, so only identical spellings are
                // caught.
                if (safeInput == safeOutput) return@convert "输入与输出不能是同一个文件（会把源文件覆盖掉）。换个输出路径，例如 $safeInput.out.mp4。"

                // An absent or empty field yields null, so no codec option is added. A present but
                // invalid value ends the call with an error.
                val videoCodec = args.optString("videoCodec").takeIf { it.isNotEmpty() }
                    ?.let { validateCodec(it) ?: return@convert "videoCodec 含不支持的字符（只允许字母数字与 . _ + -，且不许 - 开头）。" }
                val audioCodec = args.optString("audioCodec").takeIf { it.isNotEmpty() }
                    ?.let { validateCodec(it) ?: return@convert "audioCodec 含不支持的字符（只允许字母数字与 . _ + -，且不许 - 开头）。" }

                val start = args.optString("start").takeIf { it.isNotEmpty() }
                    ?.let { it.trim().takeIf { s -> TIME_PATTERN.matches(s) } ?: return@convert "start 时间格式不对：用 \"10\"、\"00:01:30\" 或 \"1:30.5\" 这类写法。" }
                val duration = args.optString("duration").takeIf { it.isNotEmpty() }
                    ?.let { it.trim().takeIf { s -> TIME_PATTERN.matches(s) } ?: return@convert "duration 时间格式不对：用 \"10\"、\"00:01:30\" 或 \"1:30.5\" 这类写法。" }

                // Two numbers become width:height, and one number becomes -2:value so ffmpeg
                // scales the other side to keep the aspect ratio with an even size. For example,
                // 1280x720 gives 1280:720 and 720 gives -2:720.
                val resolution = args.optString("resolution").takeIf { it.isNotEmpty() }?.let { s ->
                    val raw = s.trim()
                    // 宽高两段 → "宽:高"；只有一段 → "-2:值"（另一边按比例）
                    val scale = Regex("").find(raw)?.let {
                        "${it.groupValues[1]}:${it.groupValues[2]}"
                    } ?: Regex("").find(raw)?.let { "-2:${it.groupValues[1]}" }
                    scale ?: return@convert "resolution 格式不对：用 \"720\"（短边）或 \"1280x720\"（宽x高）。"
                }

                // fps/crf 超出范围直接拒绝，不做钳制。
                val fps = if (args.has("fps")) args.optInt("fps").let {
                    if (it in 1..240) it else return@convert ""
                } else null
                // The default of -1 means a non-numeric value lands outside 0..51 and is rejected
                // rather than ignored.
                val crf = if (args.has("")) args.optInt("", -1).let {
                    if (it in 0..51) it else return@convert ""
                } else null
                val videoBitrate = args.optString("videoBitrate").takeIf { it.isNotEmpty() }
                    ?.let { it.trim().takeIf { s -> BITRATE_PATTERN.matches(s) } ?: return@convert "videoBitrate 格式不对：用 \"1M\"、\"2500k\" 这类写法。" }
                val audioBitrate = args.optString("audioBitrate").takeIf { it.isNotEmpty() }
                    ?.let { it.trim().takeIf { s -> BITRATE_PATTERN.matches(s) } ?: return@convert "audioBitrate 格式不对：用 \"128k\" 这类写法。" }
                val overwrite = args.optBoolean("overwrite", true)
                // Out-of-range timeouts are clamped, not rejected. For example, 30 becomes 60 and
                // 5000 becomes 1800.
                val timeoutSeconds = args.optInt("timeoutSec", 600).toLong().coerceIn(60, 1800)

                // True when videoCodec is absent or is any codec other than copy or none. Without
                // a codec, ffmpeg chooses an encoder and re-encodes.
                val needsReencode = videoCodec != "copy" && videoCodec != "none"
                if (!needsReencode && (resolution != null || fps != null)) {
                    return@convert "resolution/fps 需要重新编码视频，不能与 videoCodec=copy 同用；要改分辨率/帧率就不要传 videoCodec（或显式给 libx264）。"
                }

                // overwrite=false 时先检测输出是否存在，存在就以 42 退出
                val guard = if (overwrite) "" else
                    "${ShellRunner.shellQuote(safeOutput)} ]; then echo '[输出已存在]'; exit 42; fi\n"
                val cmd = buildString {
                    append(guard)
                    // The progress option writes key=value lines to stdout; they feed the progress
                    // session and are later filtered out of the result text.
                    append("ffmpeg -hide_banner -nostats -v error -progress pipe:1")
                    if (overwrite) append("")
                    if (start != null) append("").append(ShellRunner.shellQuote(start))
                    if (duration != null) append("").append(ShellRunner.shellQuote(duration))
                    append("").append(ShellRunner.shellQuote(safeInput))
                    // scale 与 fps 滤镜合并成一条参数
                    val vf = buildList {
                        resolution?.let { add("scale=$it") }
                        fps?.let { add("fps=$it") }
                    }
                    if (vf.isNotEmpty()) append("").append(ShellRunner.shellQuote(vf.joinToString(",")))
                    if (videoCodec != null) {
                        if (videoCodec == "none") append("") else append("").append(ShellRunner.shellQuote(videoCodec))
                    }
                    if (audioCodec != null) {
                        if (audioCodec == "none") append("") else append("").append(ShellRunner.shellQuote(audioCodec))
                    }
                    // 对应编码器加 -preset veryfast 提速
                    if (videoCodec == "" || videoCodec == "") append(" -preset veryfast")
                    // crf 与 videoBitrate 二选一，crf 优先
                    if (crf != null && needsReencode) append("").append(crf)
                    if (videoBitrate != null && crf == null && needsReencode) append("").append(ShellRunner.shellQuote(videoBitrate))
                    // 去音频/直接拷贝音频时不加音频码率
                    if (audioBitrate != null && audioCodec != "copy" && audioCodec != "none") append("").append(ShellRunner.shellQuote(audioBitrate))
                    append(' ').append(ShellRunner.shellQuote(safeOutput))
                        .append("")
                        .append(ShellRunner.shellQuote(safeOutput)).append("")
                }
                Log.i("FfmpegToolProvider", "ffmpeg_convert: $safeInput -> $safeOutput$timeoutSeconds")
                // The session may be null. In that case neither the stdout callback nor the
                // progress callback is given to ShellRunner.
                val progressSession = ToolRunContext.currentProgress.get()
                val r = ShellRunner.run(context, cmd, timeoutSeconds = timeoutSeconds,
                    onStdoutLine = progressSession?.let { s -> { line: String -> s.tryAppend(line) } },
                    onProgress = progressSession,
                )
                // Exit code 42 is read as the guard's output-exists signal before any other
                // outcome is considered.
                if (r.exitCode == 42) {
                    "输出文件已存在：$safeOutput。确认要覆盖就把 overwrite 传 true，或换一个输出路径。"
                } else {
                    // Host mapping and label registration happen only on success, so a failed run
                    // registers nothing.
                    if (r.exitCode == 0) {
                        // 把容器内的输出路径换算成宿主上的真实路径，再登记文件名
                        val hostPath = run hostPath@{
                            val relative = when {
                                safeOutput.startsWith("") -> safeOutput.removePrefix("")
                                safeOutput.startsWith("/mnt/download/") -> safeOutput.removePrefix("/mnt/download/")
                                else -> return@hostPath null
                            }
                            // An output equal to the bare prefix has no file part and is not
                            // registered.
                            if (relative.isEmpty()) return@hostPath null
                            val dir = if (safeOutput.startsWith("/mnt/download/")) {
                                // Outputs under the download prefix are mapped only when Downloads
                                // access is granted; otherwise nothing is registered.
                                if (!ShellRunner.hasDownloadsAccess()) return@hostPath null
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)!!
                            } else {
                                File(ShellRunner.shareStatus(context).hostPath)
                            }
                            // For example, /mnt/download/clips/a.mp4 maps to clips/a.mp4 under the
                            // public Downloads folder and is registered under the name a.mp4.
                            File(dir, relative).absolutePath
                        }
                        if (hostPath != null) {
                            LabelRegistry.registerAbsolutePath(hostPath, safeOutput.substringAfterLast('/', safeOutput))
                        }
                    }
                    val text = when {
                        // A timeout is checked before the launch failure, so it is reported as a
                        // slow command rather than a broken environment.
                        r.timedOut -> "转换被超时中断：${r.failure}。已按失败处理，但**这不是环境故障** —— 是这条命令自己没有在超时内跑完（大文件/高分辨率编码在手机上可能就是慢）。要么调大 timeoutSec（上限 1800），要么用 run_shell 传 background=true 直接跑 ffmpeg 再用 read_run_output 看进度。"
                        !r.isLaunched -> "ffmpeg 没能拉起来（环境本身有问题）：${r.failure}。请如实告知用户，并建议他到「设置 → 本机执行环境」跑一次自检。"
                        else -> {
                            // 过滤 -progress 输出里的进度行（每行都是 key=value）
                            val clean = r.stdout.lineSequence().filterNot { it.matches(Regex("[a-z0-9_]+=.*")) }.joinToString("\n")
                            val err = r.stderr.trim()
                            buildString {
                                if (r.exitCode == 0) {
                                    append("").append(safeOutput)
                                    if (clean.isNotBlank()) append('\n').append(clean)
                                    // On success stderr is kept as a warning, limited to 1000
                                    // characters. On failure the limit below is 2000 characters.
                                    if (err.isNotBlank()) append("").append(err.take(1000))
                                } else {
                                    append("转换失败（退出码 ").append(r.exitCode).append("")
                                    if (err.isNotBlank()) append("").append(err.take(2000)) else append("（ffmpeg 没有给出错误输出）")
                                }
                            }
                        }
                    }
                    // The context suffix is added to the timeout, launch-failure, success and
                    // failure texts, but not to the exit-42 message or to validation errors.
                    text + ToolRunContext.resultSuffix(context)
                }
            }
            else -> throw IllegalArgumentException(name)
        }

        // This runs after every conversion outcome, including validation errors, because those
        // return only from the convert block.
        if (name == "ffmpeg_convert") run {
            FileUtils.rescan(context)
            SideEffectSnapshot.report(context, before)
        }
        return result
    }
}
