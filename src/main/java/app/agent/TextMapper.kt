/*
 * Applies one conversion or test, fixed by kind, to an untyped argument. The caller must pass the
 * type that the chosen branch casts to; any other type throws ClassCastException.
 */
package app.agent

import java.io.File
import java.net.InetAddress
import java.net.URLEncoder

/** 按 [kind] 选择的单参数映射 / 判断函数。 */
class TextMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            0 -> !((p as String).isBlank())
            1 -> { p as Long; "?" }
            // runCatching turns a failed host lookup into null instead of an exception.
            2 -> (p as String).let { host -> runCatching { InetAddress.getAllByName(host) }.getOrNull() }
            3 -> ((p as Int) + 1).toString()
            // Takes at most 40 characters, so a 50-character string becomes 42 characters with the
            // brackets.
            4 -> (((("「" + (p as String).take(40)).toString()) + "」"))
            5 -> (((("「" + (p as String).take(40)).toString()) + "」"))
            8 -> (p as MatchResult).groupValues[1]
            9 -> (p as MatchResult).groupValues[1]
            // Returns the first non-empty capture group, or an empty string if there is none.
            10 -> (((p as MatchResult).groupValues.drop(1).firstOrNull { it.isNotEmpty() }).orEmpty())
            11 -> (p as MatchResult).groupValues[1]
            // URLEncoder writes spaces as '+' and a literal '+' as %2B, so this replace changes
            // only spaces.
            13 -> (URLEncoder.encode(p as String, "UTF-8").replace("+", "%20"))
            14 -> ((p as InstallResult).skillName ?: "（未命名）")
            15 -> (p as InstallResult).message
            16 -> (p as SkillMeta).name
            17 -> (p as SkillMeta).name
            18 -> (p as SkillMeta).name
            19 -> ((p as String?) !in ToolCallGuard.reservedKeys)
            20 -> (p as File).isDirectory
            21 -> (p as File).let { it.isFile && !it.name.startsWith(".") }
            23 -> {}
            // These are case-sensitive substring tests on the model id. Any kind not listed falls
            // through to the final qwen/qwq test.
            24 -> (p as String).let { id -> id.contains("deepseek") && (id.contains("reasoner") || id.contains("-r1") || id.contains("r1-")) }
            25 -> (p as String).let { id -> id.contains("doubao") && (id.contains("seed") || id.contains("thinking")) }
            26 -> (p as String).let { id -> id.contains("doubao") && id.contains("vision") }
            27 -> (p as String).let { id -> id.contains("doubao") }
            else -> (p as String).let { id -> id.contains("qwen") || id.contains("qwq") }
        }
    }
}
