/*
 * Exposes one agent tool that controls the glasses camera recorder. execute checks the app
 * context, the glasses link and the capability flags, then sends the "action" argument to start,
 * status or stopAndPull. Each action sends a control string through sendCtrl and then blocks on
 * GlassesRecordChannel until it gets a reply with a matching tag. A "stopped" reply carries a JSON
 * path that fetchToPhone pulls over ADB into the shared host folder. Every result, including each
 * failure, comes back as reply text; only an unknown tool name throws.
 */
package app.actions

import android.content.Context
import android.util.Log
import app.agent.GlassesRecordChannel
import app.agent.DeviceType
import app.agent.FileUtils
import app.agent.LabelRegistry
import app.agent.SideEffectSnapshot
import app.agent.ToolRisk
import app.bluetooth.BluetoothHelpers as ToolSchemaUtils
import app.ffmpeg.ShellRunner
import app.glasses2.CxrLink
import app.host.AppSupport
import app.timer.AdbClient
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import com.belvidex.phone.app.LabApplication
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object GlassesRecordTool : ToolProvider {

    private const val TAG = "GlassesRecordToolProvider"

    /**
     * Must match the name in tools and the check in execute; any other name makes execute throw.
     */
    override val toolNames: Set<String> = setOf("record_glasses_video")

    /**
     * A getter, so the schema and entry are rebuilt on each read; the schema only requires
     * "action" as a free string, and execute checks its value.
     */
    override val tools: List<ToolEntry> get() {
        val parameters = mapOf(
            "type" to "object",
            "properties" to mapOf(
                "action" to mapOf(
                    "type" to "string",
                    "description" to "\"start\" 开始录像 / \"stop\" 停止并把视频传回手机 / \"status\" 查询是否在录",
                ),
            ),
            "required" to listOf("action"),
        )
        val schema = ToolSchemaUtils.buildToolSchema(
            "record_glasses_video",
            "用眼镜摄像头录制一段视频（mp4，带声音——眼镜端已授权麦克风时）。" +
                "用户说「开始录像」「帮我拍段视频」时 action=start；说「停止录像/好了」时 action=stop。" +
                "start 只开启录制并立即返回；stop 才结束录制并把视频传回手机（存到「下载/Lab」，之后可用 ffmpeg_convert / ffmpeg_probe 直接处理）。" +
                "start 后用户久不说停时，最长录 15 分钟自动停。" +
                "⚠️ 需要眼镜在线：不可用时如实说明「需要连接眼镜才能录像」。",
            parameters,
        )
        return listOf(
            ToolEntry(
                name = "record_glasses_video",
                group = "glasses",
                displayNameRes = R.string.tool_record_glasses_video_display,
                descriptionRes = R.string.tool_record_glasses_video_desc,
                category = DeviceType.GLASSES,
                risk = ToolRisk.LOCAL_SIDE_EFFECT,
                requiresGlasses = true,
                statusText = "正在控制眼镜摄像头…",
                schema = schema,
            ),
        )
    }

    override fun execute(context: Context, toolName: String, args: JSONObject): String {
        if (toolName != "record_glasses_video")
            throw IllegalArgumentException("未知工具: $toolName")
        // If the application is not a LabApplication, the caller gets a failure reply rather than
        // an exception.
        val appCtx = context.applicationContext as? LabApplication
            ?: return "操作失败：应用上下文不可用，请稍后重试"
        if (!appCtx.hasCxrL()) {
            return "录像失败：眼镜链路尚未初始化。请告诉用户「需要先连接眼镜才能录像」"
        }
        // runCatching turns an exception from the accessor into null, so a throwing accessor and a
        // null link give the same reply.
        val glasses = runCatching { appCtx.cxrL }.getOrNull()
            ?: return "录像失败：当前没有连接到眼镜。请告诉用户「需要先连接眼镜才能录像」"
        // Capability 门控：端侧广播过能力时，不含 RECORD（0x800）就直接拒绝；
        // 确认端侧没有能力广播时同样拒绝，能力未知时放行。
        val supportsRecord = if (AppSupport.hasCapabilities) {
            (AppSupport.capabilityFlags and 0x800) != 0
        } else if (AppSupport.legacyMode) {
            false
        } else {
            null
        }
        // Only an explicit false rejects; null (capabilities unknown) goes on to the link checks
        // below.
        if (supportsRecord == false) {
            Log.i(TAG, "$toolName: glasses does not support RECORD cap")
            return "录像失败：眼镜端版本过旧，不支持摄像头录像。请告诉用户需要先更新眼镜端（QualerixLink）。"
        }
        val link = glasses.cxrLink
            ?: return "录像失败：眼镜链路未就绪（CXRL 未连接）。请稍后重试或建议用户重新连接眼镜。"
        if (!glasses.isConnected() || !glasses.isReady()) {
            return "录像失败：眼镜链路未就绪。请稍后重试或建议用户重新连接眼镜。"
        }
        // This branch tests the raw value without trim, so "stop" is handled here between a
        // snapshot capture and report, while " stop " only reaches the when below without a
        // snapshot; a failed report is swallowed and the stop reply is still returned.
        if (args.optString("action").lowercase(Locale.US) == "stop") {
            // 先快照，stop 完成后恢复
            val snapshot = SideEffectSnapshot.capture(context)
            val reply = stopAndPull(context, glasses, link)
            runCatching { SideEffectSnapshot.report(context, snapshot) }
            return reply
        }
        // A missing action becomes "" and lands in the else branch; "Start " becomes "start".
        val action = args.optString("action").trim().lowercase(Locale.US)
        return when (action) {
            "start" -> start(glasses, link)
            "stop" -> stopAndPull(context, glasses, link)
            "status" -> status(glasses, link)
            else -> "action 不支持：$action（只接受 start / stop / status）"
        }
    }

    // --- actions -----------------------------------------------------------

    private fun start(glasses: CxrLink, link: CXRLink): String {
        val sent = sendCtrl(glasses, link, "start")
        if (!sent) return "录像下发失败：眼镜链路不可用。请告诉用户这次没能开始录像，可稍后重试。"
        // Returns a (tag, payload) pair, or null after 5 s without a reply with one of the listed
        // tags.
        val reply = GlassesRecordChannel.awaitReply(setOf("started", "error"), 5_000L)
            ?: return "录像指令已下发，但 5 秒内没收到眼镜端回执。" +
                "请用 action=status 确认是否真的在录，不要向用户断言已开始。"
        // The only other tag awaited is "error", whose payload goes to describeFailure.
        if (reply.first == "started")
            return "已开始录像（眼镜摄像头）。告诉用户可以说「停止录像」结束并把视频传到手机。"
        return describeFailure(reply.second, "开始录像")
    }

    /**
     * Sends are serialised on glasses.cxrLock; only code 0 counts as sent, so a null code (-3) or
     * any exception gives false.
     */
    private fun sendCtrl(glasses: CxrLink, link: CXRLink, action: String): Boolean {
        return try {
            val caps = Caps()
            caps.write(action)
            // 0 表示下发成功；没有返回码时记为 -3
            val code = synchronized(glasses.cxrLock) { link.sendCustomCmd("belvidex_record_ctrl", caps) }
                ?: -3
            Log.i(TAG, "sendCtrl($action) -> $code")
            code == 0
        } catch (e: Exception) {
            Log.e(TAG, "sendCtrl($action) failed", e)
            false
        }
    }

    private fun status(glasses: CxrLink, link: CXRLink): String {
        if (!sendCtrl(glasses, link, "status"))
            return "查询失败：眼镜链路不可用。"
        val reply = GlassesRecordChannel.awaitReply(setOf("status", "error"), 5_000L)
            ?: return "查询超时：眼镜端没有应答。请稍后重试。"
        if (reply.first == "status") {
            // Non-JSON payload or a missing "recording" flag reads as idle; durationSec is
            // truncated, so 12.9 shows as 12.
            val status = runCatching { JSONObject(reply.second) }.getOrNull()
            return if (status != null && status.optBoolean("recording", false)) {
                "眼镜摄像头正在录像（已录约 ${status.optDouble("durationSec", 0.0).toInt()} 秒）。"
            } else {
                "眼镜摄像头当前空闲，没有在录像。"
            }
        }
        return describeFailure(reply.second, "查询录像状态")
    }

    /**
     * 停止录制，等眼镜端回执 stopped 后按回传的路径把视频取回手机。
     */
    private fun stopAndPull(
        context: Context,
        glasses: CxrLink,
        link: CXRLink,
    ): String {
        if (!sendCtrl(glasses, link, "stop")) {
            return "停止指令下发失败：眼镜链路不可用。请让用户稍后重试" +
                "（眼镜端有失联看门狗，3 分钟收不到手机消息会自动停录，不会一直录下去）。"
        }
        // Waits 15 s here against 5 s for start and status; on timeout the reply points to
        // action=status instead of claiming the stop succeeded.
        val reply = GlassesRecordChannel.awaitReply(setOf("stopped", "error"), 15_000L)
            ?: return "停止指令已下发，但没收到眼镜端完成回执。" +
                "请用 action=status 查询；若确认已停，可让用户在眼镜文件里找「LabRecord」目录。"
        if (reply.first == "stopped") {
            val info = runCatching { JSONObject(reply.second) }.getOrNull()
            // A non-JSON payload or a missing "path" both give an empty string and the early
            // return below.
            val path = info?.optString("path").orEmpty()
            if (path.isBlank()) {
                return "录像已停止，但眼镜端没回传文件路径，无法自动取回。" +
                    "请如实告诉用户。（文件在眼镜端 LabRecord 目录，可稍后重试）"
            }
            return fetchToPhone(context, path)
        }
        return describeFailure(reply.second, "停止录像")
    }

    /**
     * 经 ADB 把眼镜端的 [remotePath] 拉到手机的 下载/Lab，返回给用户的答复；
     * 拉取失败时删掉本地文件。
     */
    private fun fetchToPhone(context: Context, remotePath: String): String {
        // The timestamp has one-second resolution, so two pulls in the same second target the same
        // local file.
        val fileName = "glasses_rec_" +
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".mp4"
        val dir = ShellRunner.shareStatus(context).hostPath
        val dest = File(dir, fileName)
        // The result of mkdirs is ignored; if the folder can't be created, the pull fails and
        // takes the failure path below.
        File(dir).mkdirs()
        val adbSession = (context.applicationContext as LabApplication).adbSession
        // Holds the session lock for the whole pull; the return inside the elvis leaves
        // fetchToPhone entirely, so nothing is created or deleted when no client is available.
        val pulled = synchronized(adbSession) {
            val conn = adbSession.getAdbClient()
                ?: return "录像已完成（眼镜端 $remotePath），但手机与眼镜的 ADB 连接不可用，暂时无法把视频传回手机。请如实告诉用户，稍后可重新尝试传输。"
            runCatching {
                // 取不到远端大小时按 -1 处理
                val size = runCatching { conn.getFileSize(remotePath) }.getOrDefault(-1L)
                check(conn.pull(remotePath, dest.absolutePath, size) {}) { "pullFile returned false" }
                true
            }.getOrElse { e ->
                Log.w(TAG, "pullFile failed: ${e.message}")
                false
            }
        }
        // Success needs a true pull and a non-empty local file; otherwise the partial file is
        // deleted below.
        if (pulled && dest.exists() && dest.length() > 0) {
            // 刷新 Lab 文件并登记本地路径与文件名
            runCatching { FileUtils.rescan(context) }
            LabelRegistry.registerAbsolutePath(dest.absolutePath, fileName)
            // Holds the length in bytes: 3,500,000 gives "3.3 MB", 5,000 gives "5 KB" (4.88
            // rounded by %.0f), and 500 gives "500 B".
            val sizeMb = dest.length()
            val sizeText = when {
                sizeMb >= 1024 * 1024 -> String.format(Locale.US, "%.1f MB", sizeMb / (1024.0 * 1024.0))
                sizeMb >= 1024 -> String.format(Locale.US, "%.0f KB", sizeMb / 1024.0)
                else -> "$sizeMb B"
            }
            return "录像完成，视频已传回手机：「下载/Lab/$fileName」（$sizeText）。" +
                "容器内路径 /mnt/lab/$fileName —— 可直接用 ffmpeg_probe 查看信息，" +
                "或 ffmpeg_convert 转格式/压缩（例如转 webp）。告诉用户可以在手机文件管理器的「下载/Lab」里找到它。"
        }
        // Runs for any failed or empty pull; the glasses-side file is not touched.
        dest.delete()
        return "录像已完成（眼镜端 $remotePath），但传输到手机失败（ADB 链路中断或文件不可读）。" +
            "眼镜端文件已保留，可让用户稍后重试 action=stop 之外的取回，或重新录一段。"
    }

    // --- helpers -----------------------------------------------------------

    private fun describeFailure(payload: String, action: String): String {
        // Non-JSON payload makes info and error null, so the else branch shows the first 120
        // characters of the raw payload; detail messages are cut to 120 characters too, and an
        // empty start_failed message is replaced by a fixed fallback.
        val info = runCatching { JSONObject(payload) }.getOrNull()
        val error = info?.optString("error")
        return when (error) {
            "camera_busy" -> "$action 失败：眼镜摄像头被其他应用占用。请告诉用户稍等几秒再试。"
            "no_camera_permission" -> "$action 失败：眼镜端没有授予摄像头权限。请告诉用户：在眼镜上打开一次 QualerixLink 应用（或重连眼镜），眼镜屏幕会弹出权限确认框，用镜腿触控板点「允许」后重试。"
            "camera_policy_denied" -> "$action 失败：眼镜系统策略拒绝了摄像头访问（不是被别的应用占用）。请让用户在眼镜上打开一次 QualerixLink 应用到前台，并确认摄像头权限为「允许」，然后重试。（技术细节：${info?.optString("message")?.take(120) ?: ""}）"
            "record_failed" -> "$action 失败：眼镜端录制收尾出错（本次录像没有成功保存）。请重新录一段。"
            "already_recording" -> "$action 失败：眼镜已经在录像中了。先 action=stop 结束当前录像，或用 action=status 查看。"
            "start_failed" -> "$action 失败：眼镜端启动录制出错（${info?.optString("message")?.takeIf { it.isNotEmpty() } ?: "未知"}）。请稍后重试。"
            else -> "$action 失败：眼镜端返回未知错误（${payload.take(120)}）。"
        }
    }
}
