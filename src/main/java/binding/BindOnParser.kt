package binding

import app.glasses2.ParsedCondition
import app.glasses2.SceneDsl

/**
 * Parses an element's `bindOn` condition, `<key><op><value>` (e.g. `battery_glass<20`,
 * `music==playing`): a whitelisted data key, one of SceneDsl.comparisonOps, and a number for
 * percent/number keys or a word (== / != only) for enum/text keys. The result carries the operator
 * as label, the number as weight and the word as default. Bad input → IllegalArgumentException.
 */
internal object BindOnParser {
    fun parse(s: String): ParsedCondition {
        val src = s.trim()
        val opAt = src.indexOfFirst { it in "<>=!" }
        if (opAt <= 0) throw IllegalArgumentException("bindOn 格式应为 键 运算符 值（如 battery_glass<20）：$s")
        val key = src.substring(0, opAt).trim()
        val op = SceneDsl.comparisonOps.filter { src.startsWith(it, opAt) }.maxByOrNull { it.length }
            ?: throw IllegalArgumentException("bindOn 运算符不支持（可选 ${SceneDsl.comparisonOps.joinToString(" ")}）：$s")
        val value = src.substring(opAt + op.length).trim()
        if (value.isEmpty()) throw IllegalArgumentException("bindOn 缺比较值：$s")
        return when (key) {
            in SceneDsl.whitelistKeys -> {
                val n = value.toFloatOrNull() ?: throw IllegalArgumentException("bindOn 数值键 $key 须与数字比较：$s")
                ParsedCondition(key, op, n, null)
            }
            in SceneDsl.enumKeys, in SceneDsl.textKeys -> {
                if (op != "==" && op != "!=") throw IllegalArgumentException("bindOn 文本键 $key 只支持 == / !=：$s")
                ParsedCondition(key, op, 0f, value)
            }
            else -> throw IllegalArgumentException("bindOn.key 不在白名单：$key")
        }
    }
}
