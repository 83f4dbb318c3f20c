package app.host

import app.glasses2.SceneDsl

/**
 * State conditions of HUD theme rules, "key:value": a HUD data key the scenes bind to
 * (SceneDsl.enumKeys, e.g. ai_state, link, music) and the word it must equal ("ai_state:busy").
 */
object ConditionParser {
    /** The key and the word; IllegalArgumentException with the reason when [cond] is not one. */
    fun parse(cond: String): Pair<String, String> {
        val key = cond.substringBefore(':', "").trim()
        val value = cond.substringAfter(':', "").trim()
        require(key.isNotEmpty() && value.isNotEmpty()) { "应为 键:值（如 ai_state:busy）" }
        require(key in SceneDsl.enumKeys) { "键 $key 不支持（可选 ${SceneDsl.enumKeys.joinToString("/")}）" }
        return key to value
    }

    /** Whether [cond] holds for the live HUD [values]; a bad condition never holds. */
    fun matches(cond: String, values: Map<String, String>): Boolean =
        runCatching { parse(cond) }.getOrNull()?.let { (key, value) -> values[key] == value } ?: false
}
