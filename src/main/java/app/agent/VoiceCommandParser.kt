/*
 * Turns a short spoken command into one tool call, runs it, and returns the tool's text, or null
 * when no command applies. process trims and bounds the input, asks MusicCommandParser first, then
 * tries a fixed sequence of regex branches that each build a Plan holding a tool name and JSON
 * arguments. The first matching branch decides, and a branch that rejects its own match ends the
 * whole call with null rather than falling through to later branches. The tool must then be
 * available and not disabled in the current chat scope before ToolDispatcher executes it.
 */
package app.agent

import android.content.Context
import app.store.ChatStore
import org.json.JSONArray
import org.json.JSONObject

object VoiceCommandParser {
    private val TIME_QUERY = Regex("^(现在|今天)?(几点了?|几点钟|什么时间|时间|日期|几号|几月几号|星期几|礼拜几)(了|呢|呀|啊)?[?？!！。]?$")
    private val BATTERY_QUERY = Regex("^(手机|电池)?(的)?(电量|还剩多少电|还有多少电|剩多少电|剩多少电了)(怎么样|如何|多少|了吗|了|呢)?[?？!！。]?$")
    private val CLIPBOARD_QUERY = Regex("^(请|帮我)?(读一下|读下|看看|看一下|看下)?剪贴板(里|中)?(的)?(内容|东西|有什么|有啥|是什么|是啥)?(吗|呢)?[?？!！。]?$")
    private val MATH_PATTERN = Regex("^[0-9+\\-*/().,%^×÷\\s]+$")
    private val DATE_PATTERN = Regex("\\d{1,4}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,4}")
    private val FLASHLIGHT_ON = Regex("^(请|帮我|给我)?(把)?手电筒(给我)?(打开|开一下|开起来|开了)(吧|呀)?$|^(请|帮我|给我)?(打开|开启|开一下)(一下)?手电筒(吧|呀)?$")
    private val FLASHLIGHT_OFF = Regex("^(请|帮我|给我)?(把)?手电筒(给我)?(关闭|关掉|关一下|关了)(吧|呀)?$|^(请|帮我|给我)?(关闭|关掉|关一下)(一下)?手电筒(吧|呀)?$")
    private val FIND_PHONE_START = Regex("^(请|帮我)?找(一下|一找|找)?手机(吧|呀|吗)?$")
    private val FIND_PHONE_STOP = Regex("^(别响了|别找了|停止响铃|停止找手机|不用找了)[吧呀]?[。!！]?$")
    private val VOLUME_MUTE = Regex("^(请|帮我)?(把)?(媒体)?音量(调到|设为|设置成|开到)?(静音|零|0)(吧|呀)?$|^(请|帮我)?(把)?(媒体)?静音(吧|呀)?$")
    private val VOLUME_MAX = Regex("^(请|帮我)?(把)?(媒体)?音量(调到|设为|设置成|开到)?(最大|最满|满格|100)(吧|呀)?$")
    private val VOLUME_PERCENT = Regex("^(请|帮我)?(把)?(媒体)?音量(调到|设为|设置成|开到)?(\\d{1,3})(%|％)?(吧|呀)?$")
    private val OPEN_APP = Regex("^(请|帮我|给我)?(打开|启动|开一下|开启)(一下)?(.+?)(这个)?(应用|app|APP)?(吧|呀)?$")
    private val COUNTDOWN_REMINDER = Regex("^(请|帮我)?(半|\\d+(?:\\.\\d+)?)个?(小时|分钟|秒)后提醒我(.*)$")
    private val TIMER_SET = Regex("^(请|帮我)?(设|定|设置|设个|定个)(一个|个)?(半|\\d+(?:\\.\\d+)?)个?(小时|分钟|秒)(的)?(倒计时|计时器)(吧|呀)?$")
    private val TIMER_CANCEL = Regex("^(请|帮我)?取消(所有|全部|所有的)(的)?(计时器|定时任务|提醒)(吧|呀)?[。]?$")
    private val DURATION_UNIT = Regex("^\\d*\\s*(小时|分钟|秒)")
    private val APP_KEYWORDS = setOf(
        "蓝牙", "wifi", "wlan", "无线", "热点", "手电筒", "闪光灯", "手电", "飞行模式",
        "音量", "亮度", "静音", "nfc", "定位", "gps", "震动",
    )
    private val FILLER_WORDS = listOf("然后", "接着", "顺便", "还有", "以及", "再帮", "再查", "再设", "对了")

    /**
     * Returns whole seconds, or -1 for an unparsable or non-positive amount or an unknown unit; 半
     * counts as 0.5, so 1.5 with 小时 gives 5400, while 半 with 秒 truncates to 0, which callers
     * reject through their seconds <= 0 check.
     */
    private fun parseDuration(number: String, unit: String): Long {
        val amount = if (number == "半") 0.5 else number.toDoubleOrNull() ?: return -1L
        if (amount <= 0.0) return -1L
        return when (unit) {
            "小时" -> (amount * 3600).toLong()
            "分钟" -> (amount * 60).toLong()
            "秒" -> amount.toLong()
            else -> -1L
        }
    }

    fun process(context: Context, rawText: String): String? {
        val text = rawText.trim()
        // Blank input, input over 64 characters and multi-line input are never treated as a
        // command.
        if (text.isEmpty() || text.length > 64 || '\n' in text || '\r' in text) return null
        val music = MusicCommandParser.parse(text)
        val call = when {
            music is StopMusic -> Plan("control_music", JSONObject().put("action", "stop"))
            music is Play -> Plan("control_music", JSONObject().put("action", "play").put("songNames", JSONArray(music.songs)))
            FLASHLIGHT_ON.matches(text) -> Plan("set_flashlight", JSONObject().put("enabled", true))
            FLASHLIGHT_OFF.matches(text) -> Plan("set_flashlight", JSONObject().put("enabled", false))
            FIND_PHONE_STOP.matches(text) -> Plan("find_phone", JSONObject().put("action", "stop"))
            FIND_PHONE_START.matches(text) -> Plan("find_phone", JSONObject().put("action", "start"))
            // Mute and max are checked before the percent branch, so 音量0 and 音量100 are taken by
            // them first; a percent above 100 fails the range check and falls through to the
            // remaining branches.
            VOLUME_MUTE.matches(text) -> Plan("set_phone_volume", JSONObject().put("volume", 0))
            VOLUME_MAX.matches(text) -> Plan("set_phone_volume", JSONObject().put("volume", 100))
            VOLUME_PERCENT.matchEntire(text)?.let { it.groupValues[5].toInt() in 0..100 } == true ->
                Plan("set_phone_volume", JSONObject().put("volume", VOLUME_PERCENT.matchEntire(text)!!.groupValues[5].toInt()))
            TIMER_CANCEL.matches(text) -> Plan("manage_timer", JSONObject().put("action", "cancel").put("all", true))
            // For 半小时后提醒我喝水, group 2 is 半 and group 3 is 小时, giving 1800 seconds with content 喝水;
            // empty content gets a default reminder label.
            COUNTDOWN_REMINDER.matchEntire(text) != null -> {
                val match = COUNTDOWN_REMINDER.matchEntire(text)!!
                val seconds = parseDuration(match.groupValues[2], match.groupValues[3])
                val content = match.groupValues[4].trim()
                // DURATION_UNIT must match the entire content, so a reminder whose text is only a
                // duration, such as 5分钟, is dropped.
                if (seconds <= 0 || DURATION_UNIT.matches(content)) null else Plan(
                    "manage_timer",
                    JSONObject().put("action", "set").put("schedule_type", "countdown").put("seconds", seconds).put("content", content.ifEmpty { "定时提醒" }),
                )
            }
            TIMER_SET.matchEntire(text) != null -> {
                val match = TIMER_SET.matchEntire(text)!!
                val seconds = parseDuration(match.groupValues[4], match.groupValues[5])
                if (seconds <= 0) null else Plan("manage_timer", JSONObject().put("action", "set").put("schedule_type", "countdown").put("seconds", seconds).put("content", "倒计时"))
            }
            TIME_QUERY.matches(text) -> Plan("get_current_time", JSONObject())
            BATTERY_QUERY.matches(text) -> Plan("get_phone_status", JSONObject())
            CLIPBOARD_QUERY.matches(text) -> Plan("read_clipboard", JSONObject())
            // Placed after the flashlight and other specific branches because its lazy group would
            // also capture those phrasings; the lazy group leaves the optional 这个, 应用 and 吧
            // suffixes out, so 打开微信吧 yields 微信.
            OPEN_APP.matchEntire(text) != null -> {
                val app = OPEN_APP.matchEntire(text)!!.groupValues[4].trim()
                // Keywords are matched against the lowercased name, so WiFi hits wifi; names with
                // chaining filler words, sentence punctuation, 眼镜 or over 16 characters are
                // rejected too.
                if (app.isEmpty() || app.length > 16 || "眼镜" in app || APP_KEYWORDS.any { app.lowercase().contains(it) || it in app } || FILLER_WORDS.any { it in app } || app.any { it in "。！？；;…" }) null
                else Plan("open_phone_app", JSONObject().put("appName", app))
            }
            else -> {
                // Plain arithmetic with at least one digit and one operator; date-like input is skipped.
                val expression = text.trim('=', '＝', '?', '？', '。')
                // For example, 3×4= trims to 3×4 and is sent as 3*4, while input shaped like 1-2-3
                // counts as a date and is dropped.
                if (!MATH_PATTERN.matches(expression) || expression.none { it.isDigit() } || expression.none { it in "+-*/%^×÷" } || DATE_PATTERN.find(expression) != null) null
                else Plan("calculate", JSONObject().put("expression", expression.replace("×", "*").replace("÷", "/")))
            }
        } ?: return null

        if (!ToolDispatcher.isAvailable(context, call.tool)) return null
        // Tools disabled in the current scope are not run from voice either.
        if (ChatStore.currentScope()?.disabledTools?.contains(call.tool) == true) return null
        // An exception during execution becomes a failure message built from its message, or from
        // its class simple name when the message is null.
        return runCatching { ToolDispatcher.execute(context, call.tool, call.args.toString()) }.getOrElse {
            "执行失败：${(it.message ?: it.javaClass.simpleName)}，请稍后再试"
        }
    }
}
