/*
 * A match callback whose behavior depends on kind. Kind 0 formats the numeric parameter named by
 * group 1; if no value is given, it falls back to the text after '|', and it throws when neither
 * exists. Any other kind reads the name and r:id attributes from the match and returns (name,
 * mapped value), or null.
 */
package app.glasses2

import kotlin.math.abs
import kotlin.math.floor

internal class TemplateReplacer(private val values: Map<String, *>, private val kind: Int) : (MatchResult) -> Any? {
    override fun invoke(m: MatchResult): Any? = when (kind) {
            0 -> {
                val name = m.groupValues[1]
                // A mapped value that is not a Double throws ClassCastException here.
                val v = values[name] as Double?
                when {
                    v != null -> {
                        // Whole numbers under 1e15 print without a decimal point: 3.0 gives "3",
                        // while 2.5 stays "2.5".
                        if (v == floor(v) && abs(v) < 1e15) v.toLong().toString() else v.toString()
                    }

                    // Group 2 marks a written default; for a match like p.w|12 with no value for
                    // w, the result is "12".
                    m.groupValues[2].isNotEmpty() -> m.value.substringAfter('|', m.value) // 带缺省数字：取 | 之后的部分
                    else -> throw IllegalArgumentException(
                        "宏参数 p.$name 未提供：use 的 p 里给出该参数，或写成 " +
                            "\"p.$name|<缺省数字>\"",
                    )
                }
            }
            // 组件的 r:id 在映射中有值时返回 (name, 映射值)，否则为 null
            else -> {
                val component = m.value
                val cname = Regex("name=\"([^\"]*)\"").find(component)?.groupValues?.get(1)
                if (cname != null) {
                    val ridM = Regex("r:id=\"([^\"]+)\"").find(component)
                    val rid = ridM?.groupValues?.get(1)
                    // A mapped value that is not a String throws ClassCastException; a missing
                    // r:id or unmapped id returns null.
                    val mapped = if (rid != null) values[rid] as String? else null
                    if (mapped != null) Pair(cname, mapped) else null
                } else {
                    null
                }
            }
        }
}
