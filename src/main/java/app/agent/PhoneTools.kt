package app.agent

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.location.LocationManager
import android.media.AudioManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import app.actions.ToolEntry
import app.actions.ToolProvider
import app.bluetooth.BluetoothHelpers
import app.net.HttpClient
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The agent's built-in tools on the phone: time, calculator, location, web search and pages,
 * flashlight, ringing the phone, calls, volume, battery, clipboard, apps, the agent's file folder
 * and the task plan.
 */
object PhoneTools : ToolProvider {
    private fun entry(name: String, group: String, label: Int, desc: Int, risk: ToolRisk, status: String, description: String,
                      props: Map<String, Any> = emptyMap(), required: List<String> = emptyList(), device: DeviceType = DeviceType.PHONE,
                      trust: TrustLevel = TrustLevel.TRUSTED) =
        ToolEntry(name = name, group = group, displayNameRes = label, descriptionRes = desc, category = device, risk = risk,
            contentTrust = trust, statusText = status,
            schema = BluetoothHelpers.buildToolSchema(name, description, mapOf("type" to "object", "properties" to props, "required" to required)))

    private fun str(d: String) = mapOf("type" to "string", "description" to d)

    override val tools: List<ToolEntry> = listOf(
        entry("get_current_time", "time", R.string.tool_time_label, R.string.tool_time_desc, ToolRisk.READ_ONLY, "正在看时间…",
            "获取手机当前的日期、时间和星期。"),
        entry("calculate", "time", R.string.tool_calc_label, R.string.tool_calc_desc, ToolRisk.READ_ONLY, "正在计算…",
            "计算四则运算表达式（+ - * / % ^ 和括号），返回结果。", mapOf("expression" to str("表达式，如 (3+4)*2")), listOf("expression")),
        entry("get_location", "phone", R.string.tool_location_label, R.string.tool_location_desc, ToolRisk.READ_ONLY, "正在定位…",
            "获取手机当前位置（经纬度）。"),
        entry("search_web", "web", R.string.tool_search_label, R.string.tool_search_desc, ToolRisk.READ_ONLY, "正在搜索…",
            "联网搜索，返回结果摘要。", mapOf("query" to str("搜索词")), listOf("query"), DeviceType.WEB, TrustLevel.UNTRUSTED_EXTERNAL),
        entry("fetch_webpage", "web", R.string.tool_fetch_label, R.string.tool_fetch_desc, ToolRisk.READ_ONLY, "正在读网页…",
            "读取网页，返回正文文字（最多 6000 字）。", mapOf("url" to str("网页地址")), listOf("url"), DeviceType.WEB, TrustLevel.UNTRUSTED_EXTERNAL),
        entry("set_flashlight", "phone", R.string.tool_flashlight_label, R.string.tool_flashlight_desc, ToolRisk.LOCAL_SIDE_EFFECT, "正在开关手电筒…",
            "打开或关闭手机手电筒。", mapOf("enabled" to mapOf("type" to "boolean", "description" to "true 打开，false 关闭")), listOf("enabled")),
        entry("find_phone", "phone", R.string.tool_find_phone_label, R.string.tool_find_phone_desc, ToolRisk.LOCAL_SIDE_EFFECT, "正在让手机响铃…",
            "让手机大声响铃以便找到它，或停止响铃。", mapOf("action" to mapOf("type" to "string", "enum" to listOf("start", "stop"))), listOf("action")),
        entry("call_phone", "phone", R.string.tool_call_label, R.string.tool_call_desc, ToolRisk.EXTERNAL_SIDE_EFFECT, "正在拨号…",
            "拨打电话。", mapOf("number" to str("电话号码"), "contact" to str("联系人名字（可选）")), listOf("number")),
        entry("set_phone_volume", "phone", R.string.tool_volume_label, R.string.tool_volume_desc, ToolRisk.LOCAL_SIDE_EFFECT, "正在调音量…",
            "把手机媒体音量调到 0~100。", mapOf("volume" to mapOf("type" to "integer", "minimum" to 0, "maximum" to 100)), listOf("volume")),
        entry("get_phone_status", "phone", R.string.tool_status_label, R.string.tool_status_desc, ToolRisk.READ_ONLY, "正在查看手机状态…",
            "查看手机电量与是否在充电。"),
        entry("read_clipboard", "phone", R.string.tool_clipboard_label, R.string.tool_clipboard_desc, ToolRisk.READ_ONLY, "正在读剪贴板…",
            "读取手机剪贴板里的文字。", trust = TrustLevel.UNTRUSTED_EXTERNAL),
        entry("open_phone_app", "phone", R.string.tool_open_app_label, R.string.tool_open_app_desc, ToolRisk.LOCAL_SIDE_EFFECT, "正在打开应用…",
            "按名字打开手机上的应用。", mapOf("appName" to str("应用名")), listOf("appName")),
        entry("list_files", "files", R.string.tool_list_files_label, R.string.tool_list_files_desc, ToolRisk.READ_ONLY, "正在列文件…",
            "列出智能体文件夹（或其子目录）里的文件。", mapOf("dir" to str("子目录，可空")), device = DeviceType.WEB),
        entry("read_text_file", "files", R.string.tool_read_file_label, R.string.tool_read_file_desc, ToolRisk.READ_ONLY, "正在读文件…",
            "读取智能体文件夹里的文本文件（最多 6000 字）。", mapOf("path" to str("相对路径")), listOf("path"), DeviceType.WEB),
        entry("save_code_file", "files", R.string.tool_save_file_label, R.string.tool_save_file_desc, ToolRisk.LOCAL_SIDE_EFFECT, "正在写文件…",
            "把文本或代码写入智能体文件夹里的文件（已存在则覆盖）。", mapOf("path" to str("相对路径"), "content" to str("文件内容")), listOf("path", "content"), DeviceType.WEB),
        entry("update_plan", "plan", R.string.tool_plan_label, R.string.tool_plan_desc, ToolRisk.READ_ONLY, "正在更新计划…",
            "写下或更新当前任务的分步计划；每步 status 为 pending/in_progress/done。",
            mapOf("goal" to str("任务目标"), "steps" to mapOf("type" to "array", "items" to mapOf("type" to "object",
                "properties" to mapOf("title" to str("步骤"), "status" to str("pending/in_progress/done")), "required" to listOf("title")))),
            listOf("steps")),
    )

    override val toolNames: Set<String> = tools.map { it.name }.toSet()

    /** The plan the agent last wrote with update_plan. */
    @Volatile
    var plan: TaskPlan? = null

    /** The folder the file tools work in: files/agent_workspace. */
    fun workspace(context: Context): File = File(context.filesDir, "agent_workspace").apply { mkdirs() }

    private fun inWorkspace(context: Context, path: String): File {
        val root = workspace(context).canonicalFile
        val f = File(root, path.trim().trimStart('/')).canonicalFile
        require(f.path == root.path || f.path.startsWith(root.path + File.separator)) { "路径越出了智能体文件夹：$path" }
        return f
    }

    override fun execute(context: Context, name: String, arguments: JSONObject): String = when (name) {
        "get_current_time" -> SimpleDateFormat("yyyy年M月d日 EEEE HH:mm:ss", Locale.CHINA).format(Date())
        "calculate" -> Calculator.evaluate(arguments.optString("expression")).let { v ->
            if (v == Math.rint(v) && Math.abs(v) < 1e15) v.toLong().toString() else v.toString()
        }
        "get_location" -> location(context)?.let { "纬度 %.5f，经度 %.5f（精度约 %.0f 米）".format(it.latitude, it.longitude, it.accuracy) }
            ?: "拿不到位置：定位未开启或没有定位权限。"
        "search_web" -> {
            val base = context.getSharedPreferences("agent_tools", Context.MODE_PRIVATE).getString("search_url", null)
            if (base.isNullOrBlank()) "没有配置搜索服务地址。"
            else HttpClient.get(base + (if ('?' in base) "&" else "?") + "q=" + URLEncoder.encode(arguments.optString("query"), "UTF-8")).take(6000)
        }
        "fetch_webpage" -> pageText(HttpClient.get(arguments.optString("url"))).take(6000)
        "set_flashlight" -> {
            val cm = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val id = cm.cameraIdList.firstOrNull { cm.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true }
            val on = arguments.optBoolean("enabled")
            if (id == null) "这台手机没有闪光灯。" else { cm.setTorchMode(id, on); if (on) "手电筒已打开" else "手电筒已关闭" }
        }
        "find_phone" -> if (arguments.optString("action") == "stop") {
            if (PhoneRingController.stopRinging()) "已停止响铃" else "手机没有在响铃"
        } else when (PhoneRingController.startRinging(context)) {
            RingStartResult.STARTED -> "手机开始响铃（最长 2 分钟）"
            RingStartResult.ALREADY_RINGING -> "手机已经在响铃了"
            RingStartResult.FAILED -> "响铃失败"
        }
        "call_phone" -> {
            val number = arguments.optString("number").filter { it.isDigit() || it == '+' }
            if (number.isEmpty()) "没有可拨的号码。"
            else {
                val granted = context.checkSelfPermission(Manifest.permission.CALL_PHONE) == android.content.pm.PackageManager.PERMISSION_GRANTED
                context.startActivity(Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                if (granted) "正在拨打 $number" else "已打开拨号盘：$number"
            }
        }
        "set_phone_volume" -> {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val pct = arguments.optInt("volume").coerceIn(0, 100)
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * pct / 100, 0)
            "媒体音量已调到 $pct%"
        }
        "get_phone_status" -> {
            val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
            val plugged = (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
            (if (level < 0) "电量未知" else "电量 ${level * 100 / scale.coerceAtLeast(1)}%") + (if (plugged) "，正在充电" else "，未充电") + "（Android ${Build.VERSION.RELEASE}）"
        }
        "read_clipboard" -> (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
            ?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString()?.ifBlank { null } ?: "剪贴板是空的"
        "open_phone_app" -> {
            val want = arguments.optString("appName").trim()
            val pm = context.packageManager
            val apps = pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            val hit = apps.firstOrNull { it.loadLabel(pm).toString().equals(want, true) } ?: apps.firstOrNull { it.loadLabel(pm).toString().contains(want, true) }
            if (want.isEmpty() || hit == null) "手机上没有找到「$want」"
            else {
                context.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(hit.activityInfo.packageName, hit.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                "已打开「${hit.loadLabel(pm)}」"
            }
        }
        "list_files" -> {
            val dir = inWorkspace(context, arguments.optString("dir"))
            val files = dir.listFiles()?.sortedBy { it.name }.orEmpty()
            if (files.isEmpty()) "（文件夹是空的）" else files.joinToString("\n") { if (it.isDirectory) it.name + "/" else "${it.name}（${it.length()} 字节）" }
        }
        "read_text_file" -> inWorkspace(context, arguments.optString("path")).let { f ->
            if (!f.isFile) "没有这个文件：${arguments.optString("path")}" else f.readText().let { if (it.length > 6000) it.take(6000) + "…（已截断）" else it }
        }
        "save_code_file" -> inWorkspace(context, arguments.optString("path")).let { f ->
            f.parentFile?.mkdirs()
            f.writeText(arguments.optString("content"))
            "已写入 ${f.relativeTo(workspace(context).canonicalFile).path}（${f.length()} 字节）"
        }
        "update_plan" -> {
            val arr = arguments.optJSONArray("steps")
            val steps = (0 until (arr?.length() ?: 0)).mapNotNull { arr!!.optJSONObject(it) }
                .map { PlanEntry(it.optString("title"), it.optString("status").ifBlank { "pending" }) }
            val now = System.currentTimeMillis()
            val old = plan
            plan = TaskPlan(arguments.optString("goal").ifBlank { old?.goal.orEmpty() }, steps, ArrayList<ArtifactRef>(), null,
                if (steps.isNotEmpty() && steps.all { it.status == "done" }) "done" else "active", old?.createdAt ?: now, now)
            "计划已更新：" + steps.joinToString("；") { "[${it.status}] ${it.title}" }
        }
        else -> throw IllegalArgumentException("未知工具: $name")
    }

    /** The newest known location, or one fix waited for up to 10 s. */
    private fun location(context: Context): Location? {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = lm.getProviders(true)
        providers.mapNotNull { p -> runCatching { lm.getLastKnownLocation(p) }.getOrNull() }.maxByOrNull { it.time }?.let { return it }
        val provider = providers.firstOrNull() ?: return null
        val result = AtomicReference<Location?>()
        val latch = CountDownLatch(1)
        @Suppress("UNCHECKED_CAST")
        val consumer = LocationConsumer(result, latch) as java.util.function.Consumer<Location>
        runCatching { lm.getCurrentLocation(provider, null, context.mainExecutor, consumer) }.onFailure { return null }
        latch.await(10, TimeUnit.SECONDS)
        return result.get()
    }

    /** Visible text of an HTML page (scripts, styles and tags removed), or the text itself. */
    private fun pageText(html: String): String = if (!html.contains('<')) html.trim() else html
        .replace(Regex("(?is)<(script|style)[^>]*>.*?</\\1>"), " ")
        .replace(Regex("(?i)<br\\s*/?>|</p>|</div>|</li>|</h\\d>"), "\n")
        .replace(Regex("<[^>]+>"), " ")
        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
        .lines().map { it.replace(Regex("[ \\t]+"), " ").trim() }.filter { it.isNotEmpty() }.joinToString("\n")
}

/** Evaluates + - * / % ^ with parentheses over [Num], [Operator] and [ToggleState] tokens. */
object Calculator {
    fun tokenize(expr: String): List<SearchBase> {
        val out = ArrayList<SearchBase>()
        var i = 0
        val s = expr.replace('×', '*').replace('÷', '/').replace('（', '(').replace('）', ')').replace(",", "")
        while (i < s.length) {
            val c = s[i]
            when {
                c.isWhitespace() || c == '=' -> i++
                c.isDigit() || c == '.' || (c == '-' && (out.isEmpty() || out.last() is Operator || out.last() === ToggleState.ENABLED)
                        && s.getOrNull(i + 1)?.let { it.isDigit() || it == '.' } == true) -> {
                    val start = i
                    i++
                    while (i < s.length && (s[i].isDigit() || s[i] == '.')) i++
                    out += Num(s.substring(start, i).toDoubleOrNull() ?: throw IllegalArgumentException("看不懂的数字：${s.substring(start, i)}"))
                }
                c == '(' -> { out += ToggleState.ENABLED; i++ }
                c == ')' -> { out += ToggleState.DISABLED; i++ }
                c in "+-*/%^" -> { out += Operator(c); i++ }
                else -> throw IllegalArgumentException("表达式里有不认识的字符：$c")
            }
        }
        return out
    }

    fun evaluate(expr: String): Double {
        val tokens = tokenize(expr)
        var pos = 0
        fun peek() = tokens.getOrNull(pos)
        lateinit var sum: () -> Double
        fun atom(): Double = when (val t = tokens.getOrNull(pos++)) {
            is Num -> t.value
            ToggleState.ENABLED -> sum().also { require(tokens.getOrNull(pos++) === ToggleState.DISABLED) { "括号没有配对" } }
            is Operator -> if (t.ch == '-') -atom() else throw IllegalArgumentException("表达式不完整")
            else -> throw IllegalArgumentException("表达式不完整")
        }
        fun power(): Double { val b = atom(); return if ((peek() as? Operator)?.ch == '^') { pos++; Math.pow(b, power()) } else b }
        fun product(): Double {
            var v = power()
            while (true) {
                val op = (peek() as? Operator)?.ch?.takeIf { it in "*/%" } ?: return v
                pos++
                val r = power()
                v = when (op) { '*' -> v * r; '/' -> { require(r != 0.0) { "不能除以 0" }; v / r }; else -> v % r }
            }
        }
        sum = {
            var v = product()
            while (true) {
                val op = (peek() as? Operator)?.ch?.takeIf { it in "+-" } ?: break
                pos++
                v = if (op == '+') v + product() else v - product()
            }
            v
        }
        val v = sum()
        require(pos == tokens.size) { "表达式不完整" }
        return v
    }
}
