/*
 * Maps any value to a short display text, picking the conversion by an integer kind fixed when the
 * instance is built. As a Function1 it can be passed wherever a one-argument lambda is expected.
 * Beyond that kind it holds no state, so one instance can be reused across calls. Most kinds read
 * tool-call arguments from a JSONObject, taking optional fields with fallbacks and adding fixed
 * wording; others read a name from a domain object or format a map entry.
 */
package app.actions

import app.agent.KnowledgeDocInfo
import app.agent.Song
import app.agent.SkillMeta
import app.agent.ToolMeta
import app.briefing.ChatMode
import adb.ui.TimerTask
import org.json.JSONObject

// Each kind turns a different kind of value into a short display string.
class DescriptionFormatter(private val kind: Int) : Function1<Any?, Any?> {

    /**
     * Each branch casts element to the type its kind expects, so a null or mismatched element
     * makes the cast throw instead of falling through. Kinds with no branch, such as 3 through 5,
     * reach else and return the element itself.
     */
    override fun invoke(element: Any?): Any? {
        when (kind) {
            // Wraps the string between two fixed delimiter characters.
            0 -> return "\u300a" + (element as String) + "\u300b"
            1 -> {
                val d = element as KnowledgeDocInfo
                // Integer division truncates: a size of 5000 bytes gives 4, and anything under
                // 1024 gives 0.
                val sizeKb = d.size / 1024
                // An empty charset is replaced by a fixed placeholder label, so the output never
                // shows an empty field.
                val charsetLabel = if (d.charset.length == 0) "\u672a\u77e5" else d.charset
                return "\u300a" + d.name + "\u300b\uff08id=" + d.id +
                        "\uff0c" + sizeKb + "KB\uff0c" + d.chunkCount +
                        " \u5757\uff0ccharset=" + charsetLabel + "\uff09"
            }
            2 -> {
                val s = element as Song
                return s.name
            }
            6 -> {
                val args = element as JSONObject
                // optString yields an empty string for a missing key, and blank values become null
                // so the chain below moves on. Keys are tried in the order contact, name, number,
                // phone_number; for {"name":" ","number":"123"} the blank name is skipped and 123
                // is used.
                var contact = args.optString("contact").let { if (it.isBlank()) null else it }
                if (contact == null) {
                    contact = args.optString("name").let { if (it.isBlank()) null else it }
                }
                if (contact == null) {
                    contact = args.optString("number").let { if (it.isBlank()) null else it }
                }
                if (contact == null) {
                    contact = args.optString("phone_number").let { if (it.isBlank()) null else it }
                }
                // With no usable key, the fixed text is returned without a target.
                return if (contact != null && !contact.isBlank()) "\u62e8\u6253\u7535\u8bdd\u7ed9 " + contact else "\u62e8\u6253\u7535\u8bdd"
            }
            7 -> {
                val args = element as JSONObject
                val parts = ArrayList<String?>()
                parts.add(args.optString("title").let { if (it.isBlank()) null else it })
                // A missing eventId defaults to 0, and only positive ids are shown.
                val eventId = args.optLong("eventId", 0L)
                parts.add(if (eventId > 0L) "id=" + eventId else null)
                // Nulls are dropped before joining: title Demo with eventId 42 gives "Demo id=42",
                // while a blank title and no id give an empty target and the bare prefix.
                val target = parts.filterNotNull().joinToString(" ")
                return if (target.isBlank()) "\u5220\u9664\u65e5\u5386\u65e5\u7a0b" else "\u5220\u9664\u65e5\u5386\u65e5\u7a0b\uff1a" + target
            }
            8 -> {
                val args = element as JSONObject
                val titleStr = args.optString("title").let { if (it.isBlank()) null else it }
                return "\u4fee\u6539\u65e5\u5386\u65e5\u7a0b" + (if (titleStr == null) "" else "\uff1a" + titleStr)
            }
            9 -> {
                val args = element as JSONObject
                val destination = args.optString("destination").let { if (it.isBlank()) null else it }
                return if (destination != null) "\u6253\u5f00\u5bfc\u822a\uff1a" + destination else "\u6253\u5f00\u5730\u56fe"
            }
            10 -> {
                val args = element as JSONObject
                var app = args.optString("packageName").let { if (it.isBlank()) null else it }
                if (app == null) {
                    app = args.optString("appName").let { if (it.isBlank()) null else it }
                }
                return if (app != null) "\u5378\u8f7d\u5e94\u7528 " + app else "\u5378\u8f7d\u5e94\u7528"
            }
            11 -> {
                // A missing enabled key counts as false and selects the second text.
                val enabled = (element as JSONObject).optBoolean("enabled", false)
                return if (enabled) "\u6253\u5f00\u624b\u7535\u7b52" else "\u5173\u95ed\u624b\u7535\u7b52"
            }
            12 -> {
                val action = (element as JSONObject).optString("action")
                // The match on stop ignores case; any other value, including a missing action,
                // selects the ringing text.
                return if (action.equals("stop", true)) "\u505c\u6b62\u67e5\u627e\u624b\u673a" else "\u67e5\u627e\u624b\u673a\uff08\u54cd\u94c3\uff09"
            }
            13 -> {
                val args = element as JSONObject
                val to = args.optString("to").let { if (it.isBlank()) null else it }
                // Newlines become spaces and the message is cut to its first 30 characters; when
                // to is blank, the message is not shown at all.
                val msg = args.optString("message").replace("\n", " ").take(30)
                return if (to != null && !to.isBlank()) "\u53d1\u77ed\u4fe1\u7ed9 " + to + "\uff1a" + msg else "\u53d1\u9001\u77ed\u4fe1"
            }
            14 -> {
                // The text is flattened the same way as the message above, but limited to 24
                // characters.
                val text = (element as JSONObject).optString("text").replace("\n", " ").take(24)
                return "\u590d\u5236\u5230\u526a\u8d34\u677f\uff1a" + text
            }
            // The cast only checks that element is a JSONObject; no field is read and the text is
            // fixed. Kinds 21 and 22 below work the same way.
            15 -> {
                (element as JSONObject)
                return "\u8bbe\u7f6e\u624b\u673a\u95f9\u949f"
            }
            16 -> {
                val args = element as JSONObject
                val app = args.optString("app_name").let { if (it.isBlank()) null else it }
                // When no app name is given, trim removes the trailing space left after the fixed
                // prefix.
                return ("\u6253\u5f00\u624b\u673a\u5e94\u7528 " + (if (app == null) "" else app)).trim().toString()
            }
            17 -> {
                val action = (element as JSONObject).optString("action")
                return if (action.equals("stop", true)) "\u505c\u6b62\u5c4f\u5e55\u6295\u5c4f" else "\u5f00\u59cb\u5c4f\u5e55\u6295\u5c4f"
            }
            18 -> {
                val action = (element as JSONObject).optString("action")
                // Only create, in any case, picks the add text; every other action picks the query
                // text.
                return if (action.equals("create", true)) "\u6dfb\u52a0\u65e5\u5386\u65e5\u7a0b" else "\u67e5\u8be2\u65e5\u5386\u65e5\u7a0b"
            }
            19 -> {
                val rawName = element as JSONObject
                val nameStr = rawName.optString("name").trim().toString()
                // The name is trimmed first, so a whitespace-only name takes the shorter text.
                return if (nameStr.length == 0) "\u4ece\u811a\u672c\u5e93\u5220\u9664\u811a\u672c" else "\u4ece\u811a\u672c\u5e93\u5220\u9664\u811a\u672c\u300c" + nameStr + "\u300d\uff08\u4e0d\u53ef\u6062\u590d\uff09"
            }
            20 -> {
                val args = element as JSONObject
                val array = args.optJSONArray("packages")
                var pkgs: List<String>? = null
                if (array != null) {
                    // Each entry is trimmed and empty ones are dropped: [" git ", "", "vim"]
                    // becomes [git, vim] with size 2.
                    pkgs = (0 until array.length()).map { idx ->
                        array.optString(idx).trim().toString()
                    }.filter { it.length > 0 }
                }
                if (pkgs == null) {
                    pkgs = emptyList()
                }
                val size = pkgs.size
                // A missing array, or one with only blank entries, gives the generic text without
                // a count.
                if (pkgs.isEmpty()) {
                    return "\u5728\u672c\u673a Linux \u73af\u5883\u5b89\u88c5\u8f6f\u4ef6\u5305\uff08\u9700\u8981\u8054\u7f51\u4e0b\u8f7d\uff09"
                }
                return "\u5728\u672c\u673a Linux \u73af\u5883\u5b89\u88c5 " + pkgs.joinToString("\u3001") +
                        "\uff08\u5171 " + size + " \u4e2a\u5305\uff0c\u9700\u8981\u8054\u7f51\u4e0b\u8f7d\uff0c\u53ef\u80fd\u8981\u51e0\u5206\u949f\uff09"
            }
            21 -> {
                (element as JSONObject)
                return "\u7ed9\u672c\u673a Linux \u73af\u5883\u62cd\u5feb\u7167\uff08\u4fdd\u5b58\u5f53\u524d\u5df2\u88c5\u7684\u8f6f\u4ef6\u4e0e\u6587\u4ef6\uff0c\u53ef\u80fd\u8981\u5341\u51e0\u79d2\u5230\u51e0\u5206\u949f\uff09"
            }
            22 -> {
                (element as JSONObject)
                return "\u628a\u672c\u673a Linux \u73af\u5883\u6062\u590d\u5230\u6700\u8fd1\u4e00\u6b21\u5feb\u7167\uff08\u5feb\u7167\u4e4b\u540e\u5b89\u88c5\u7684\u8f6f\u4ef6\u4e0e\u5199\u5165\u7684\u6587\u4ef6\u4f1a\u4e22\u5931\uff09"
            }
            23 -> {
                val args = element as JSONObject
                val feature = args.optString("feature")
                // on defaults to true when absent.
                val onOff = if (args.optBoolean("on", true)) "\u5f00" else "\u5173"
                // The action must equal toggle exactly, case included, and feature must be
                // non-blank; otherwise the settings-view text is returned.
                if (args.optString("action") == "toggle" && !feature.isBlank()) {
                    return "\u4e3b\u52a8\u884c\u4e3a\u5f00\u5173\uff1a" + feature + " \u2192 " + onOff
                }
                return "\u67e5\u770b\u4e3b\u52a8\u884c\u4e3a\u8bbe\u7f6e"
            }
            24 -> {
                val s = element as SkillMeta
                return s.name
            }
            25 -> {
                val t = element as ToolMeta
                return t.name
            }
            26 -> {
                // The key must be a ChatMode and the value comes first through string
                // concatenation, so value 3 with a key named X gives "3=X", and a null value
                // prints as null.
                val kv = element as Map.Entry<*, *>
                val score = kv.value
                val label = (kv.key as ChatMode).name
                return "" + score + "=" + label
            }
            27 -> {
                val t = element as TimerTask
                return t.name
            }
            28 -> {
                // The cast rejects any non-Int element, and the result is Unit rather than text.
                element as Int
                return Unit
            }
            else -> return element
        }
    }
}
