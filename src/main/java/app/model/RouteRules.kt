/*
 * Picks one behaviour per numeric id behind a single invoke, so callers can hold one function
 * value. Each branch casts its argument to the type it expects, so a wrong argument type throws
 * ClassCastException. Ids 0–10 test model names with case-sensitive substring checks. The other
 * ids build query pairs, list lines and confirmation text.
 */
package app.model

import app.format.FileFormat as ButtonSpec
import app.agent.AgentDef
import app.briefing.Goal
import app.glasses2.Theme
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 按 [id] 选用的一组单参数函数：0–10 按模型名判断所属家族，其余为各处列表项与操作描述的格式化。
 */
internal class RouteRules(val id: Int) : (Any?) -> Any? {
    /**
     * Matching is by substring, so short entries such as 'o1' also match inside longer names.
     */
    private val gpt4Vision = listOf("gpt-4o", "gpt-4.1", "gpt-4-turbo", "chatgpt-4o", "o1", "o3", "o4", "gpt-5")

    override fun invoke(m: Any?): Any? = when (id) {
        0 -> { val s = m as String; gpt4Vision.any { s.contains(it) } }
        // 'gpt-3.5' may appear anywhere, but 'gpt-4' only as a prefix: 'gpt-4o' matches,
        // 'openai/gpt-4' does not.
        1 -> (m as String).let { it.contains("gpt-3.5") || it.startsWith("gpt-4") }
        2 -> (m as String).contains("claude")
        3 -> (m as String).contains("gemini")
        4 -> (m as String).let { it.contains("glm") || it.contains("chatglm") }
        5 -> (m as String).contains("moonshot-v1")
        6 -> (m as String).let { it.contains("kimi") || it.contains("moonshot") }
        7 -> (m as String).contains("grok")
        8 -> { val s = m as String
            listOf(
                "llama", "mistral", "mixtral", "phi", "gemma", "qwen", "yi", "deepseek", "glm",
                "internlm", "baichuan", "tinyllama", "smollm",
            ).any { s.contains(it) } }
        // Needs both substrings: 'deepseek-v3-flash' matches, 'deepseek-chat' does not, though id
        // 10 accepts it.
        9 -> (m as String).let { it.contains("deepseek") && it.contains("flash") }
        10 -> (m as String).contains("deepseek")
        11 -> false
        12 -> { val (key, value) = m as Pair<*, *>
            // Both halves are form-encoded, so ('q', 'a b') gives 'q=a+b'.
            URLEncoder.encode(key as String, "UTF-8") + "=" + URLEncoder.encode(value as String, "UTF-8") }
        // Returns a new object on every call, so no two results are identical.
        13 -> Any()
        // Returns null instead of throwing when the argument is not a dispatcher.
        14 -> m as? kotlinx.coroutines.CoroutineDispatcher
        15 -> (m as String).isNotBlank()
        16 -> "安装 AIUI 应用"
        // A missing or blank appName reads as empty and gives the generic label.
        17 -> (m as JSONObject).optString("appName").trim().let { if (it.isEmpty()) "获取官方 AIUI 应用" else "获取官方 AIUI：$it" }
        18 -> (m as AgentDef).getName()
        20 -> (m as String).isNotBlank()
        21 -> {
            val args = m as JSONObject
            val project = args.optString("project").trim(); val path = args.optString("path").trim(); val scope = args.optString("scope").trim()
            // Order matters: an empty path with a project deletes the whole project, and the
            // downloads scope is checked before the project, so it wins even when a project is
            // named.
            when {
                path.isBlank() && project.isNotEmpty() -> "删除整个项目「" + project + "」（工程镜像 + 下载目录副本）"
                scope.equals("downloads", true) -> "从下载目录删除「" + path + "」"
                project.isNotEmpty() -> "删除项目「" + project + "」里的「" + path + "」"
                else -> "删除文件「" + path + "」"
            }
        }
        // Shows updatedAt, read as epoch milliseconds, as month-day hour:minute in the device
        // locale.
        22 -> { val t = m as Theme; val f = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            "- " + t.themeName + "（" + f.format(Date(t.updatedAt)) + "）" }
        23 -> {
            val args = m as JSONObject
            // When appName is blank after trimming, packageName is used instead.
            val action = args.optString("action").trim(); val app = args.optString("appName").trim().ifEmpty { args.optString("packageName").trim() }
            when (action) {
                "install" -> "把 APK 安装到眼镜（会先确认）"
                "uninstall" -> "卸载眼镜应用「" + app + "」（不可恢复，会先确认）"
                "stop" -> "停止眼镜应用「" + app + "」"
                else -> "管理眼镜应用"
            }
        }
        // Any other action, including an empty one, means start.
        24 -> when ((m as JSONObject).optString("action").lowercase()) {
            "stop" -> "停止眼镜投屏"
            "status" -> "查询眼镜投屏状态"
            else -> "开始眼镜投屏"
        }
        // Keeps only the first capture group and masks the rest.
        25 -> (m as MatchResult).groupValues[1] + ": [已隐藏]"
        26 -> {
            val entry = m as Triple<*, *, *>
            // Directories get a fixed tag; other entries show the second element passed to
            // ButtonSpec.format as a Long.
            val tag = if (entry.third as Boolean) "[目录]" else "[" + ButtonSpec.format((entry.second as Number).toLong()) + "]"
            (StringBuilder().append(tag).append(" ").append(entry.first)).toString()
        }
        27 -> (m as Goal).title
        28 -> (m as Goal).title
        else -> (m as Goal).title
    }
}
