/*
 * Turns HUD parameter text into immutable ParamNode trees by recursive descent, then computes
 * values from those trees. parseSum, parseProduct and parseAtom share one cursor, a one-element
 * IntArray that each advances in place, so callers read the final position from that same array.
 * Only parseSum checks depth, and parentheses and function argument lists raise it by one.
 * evaluate walks a tree recursively, reading variables by slot index and mapping the integer codes
 * stored in each node back to operators and functions.
 */
package app.glasses2

import kotlin.math.abs
import kotlin.math.pow

/**
 * HUD 参数用的**表达式求值器** —— 让一个 HUD 参数不再是写死的常数，而能是
 * **随时间 / 下标变化**的表达式。
 *
 * 本身不保存任何可变状态：先解析成 [ParamNode] 树，再以 [evaluate] 对变量槽数组求值。
 *
 * ---- 语法（EBNF）----
 * ```
 *   expr     := sum
 *   sum      := product (('+'|'-') product)*
 *   product  := atom (('*'|'/'|'%') atom)*
 *   atom     := '-' atom | number | variable | function | '(' sum ')'
 *   number   := DIGIT (DIGIT | '.')*        （最多 6 位数字）
 *   variable := 't' | 'i' | 'w' | 'h' | 'sw' | 'sh'
 *   function := ("min"|"max") '(' sum ',' sum ')'
 *              | ("floor"|"abs"|"sin"|"cos") '(' sum ')'
 *              | "pow" '(' sum ',' sum ')'
 *              | "r01" '(' sum ')'
 * ```
 * 只跳过空格。除零（`/`、`%`）返回 0；pow 结果为 NaN 或无穷时也返回 0。
 *
 * ---- 沙箱 ----
 * 无语句、无赋值、无循环，仅上表所列 8 个函数；无字符串字面量。
 * 括号与函数参数的嵌套深度有上限（超过 [MAX_DEPTH] 层即抛错）。
 * 不认识的标识符或非法字符会抛 [IllegalArgumentException]，不会静默求成 0。
 */

object HudExpression {
    /**
     * 已解析的表达式树节点。
     * [kind]：0 数字字面量（[weight]）、1 变量（槽位 [count]）、2 二元运算（运算符 [count]）、
     * 3 取负、4 函数调用（函数编号 [count]）；[first] / [second] 为子节点。
     */

    data class ParamNode(val kind: Int, val weight: Float = 0f, val count: Int = 0, val first: ParamNode? = null, val second: ParamNode? = null)

    /**
     * Starting from depth 0, four nested levels of parentheses or function arguments are accepted
     * and the fifth throws.
     */
    private const val MAX_DEPTH = 4
    /**
     * Only digits count, not dots. For example, "1234.567" has 7 digits and is rejected, and so is
     * "0000001".
     */
    private const val MAX_LITERAL_DIGITS = 6

    // ---- 名槽 ----
    private const val V_T = 0; private const val V_I = 1
    private const val V_W = 2; private const val V_H = 3
    private const val V_SW = 4; private const val V_SH = 5

    /**
     * Function codes index functionArity and are matched in evaluate, so the order of these codes
     * and of that array must stay aligned.
     */
    private const val F_MIN = 0; private const val F_MAX = 1
    private const val F_FLOOR = 2; private const val F_ABS = 3
    private const val F_R01 = 4; private const val F_SIN = 5
    private const val F_COS = 6; private const val F_POW = 7
    val KEYWORDS: Set<String> = setOf(
            "x", "y", "x2", "y2", "r", "rx", "ry", "w", "h", "opacity", "size",
            "start", "sweep"
        )
    val variables: Map<String, Int> = mapOf(
            Pair("t", V_T), Pair("i", V_I), Pair("w", V_W), Pair("h", V_H),
            Pair("sw", V_SW), Pair("sh", V_SH)
        )

    val functions: Map<String, Int> = mapOf(
            Pair("min", F_MIN), Pair("max", F_MAX),
            Pair("floor", F_FLOOR), Pair("abs", F_ABS), Pair("r01", F_R01),
            Pair("sin", F_SIN), Pair("cos", F_COS), Pair("pow", F_POW)
        )

    /**
     * Arity by function code: min and max take 2; floor, abs, r01, sin and cos take 1; pow takes
     * 2.
     */
    val functionArity = intArrayOf(
        2, 2,
        1, 1, 1, 1, 1,
        2
    )

    /** 对节点 [n] 求值；[s] 为变量槽（t/i/w/h/sw/sh，顺序同 [variables]）。 */

    fun evaluate(n: ParamNode, s: FloatArray): Float = when (n.kind) {

        0 -> n.weight
        // A slot index past the end of s throws ArrayIndexOutOfBoundsException.
        1 -> s[n.count]
        // Both operands are evaluated before the operator. Operator codes 0–4 are the ones
        // assigned in parseSum and parseProduct.
        2 -> {
            val a = evaluate(n.first!!, s)
            val b = evaluate(n.second!!, s)
            when (n.count) {
                0 -> a + b
                1 -> a - b
                2 -> a * b
                // Division by zero yields 0 rather than infinity or NaN, so "1/0" evaluates to 0.
                // The check also catches -0f.
                3 -> if (b == 0f) 0f else a / b
                else -> if (b == 0f) 0f else a % b
            }
        }

        3 -> -evaluate(n.first!!, s)
        else -> {
            // The first argument is evaluated for every function. The second is evaluated only for
            // min, max and pow.
            val a = evaluate(n.first!!, s)
            when (n.count) {
                // If either value is NaN, the comparison is false and the second argument's value
                // is returned. The same holds for max.
                F_MIN -> evaluate(n.second!!, s).let { if (a < it) a else it }
                F_MAX -> evaluate(n.second!!, s).let { if (a > it) a else it }

                F_FLOOR -> kotlin.math.floor(a.toDouble()).toFloat()
                F_ABS -> abs(a)

                F_SIN -> kotlin.math.sin(a.toDouble()).toFloat()
                F_COS -> kotlin.math.cos(a.toDouble()).toFloat()

                F_POW -> {
                    val r = a.toDouble().pow(evaluate(n.second!!, s).toDouble())

                    // For example, pow(-8, 0.5) is NaN in Double and becomes 0.
                    if (r.isNaN() || r.isInfinite()) 0f else r.toFloat()
                }

                else -> {
                    // r01：由 floor(参数) 与 floor(t * 10) 散列出 [0, 1) 内的伪随机数
                    val bin = kotlin.math.floor(a.toDouble()).toLong().toInt()
                    // The key changes every 0.1 of t. For example, t = 1.25 gives 12, so the
                    // result stays fixed within each tenth of t.
                    val key = kotlin.math.floor((s[V_T] * 10.0)).toLong().toInt()
                    // Int multiplication and addition overflow silently and wrap, which this
                    // mixing relies on.
                    var h = bin * 0x9E3779B1.toInt() + key + 0x9E3779B9.toInt()
                    h = (h xor (h ushr 16)) * 0x21F0AAAD
                    h = (h xor (h ushr 15)) * 0x735A2D97
                    // The low 24 bits are then divided by 16,777,216, which gives a value from 0
                    // up to just under 1. For example, 8,388,608 gives 0.5.
                    h = h xor (h ushr 15)
                    ((h and 0x00FFFFFF).toLong().toFloat() / 16_777_216f)
                }
            }
        }
    }

    /** 求和：`product (('+'|'-') product)*`。 */

    fun parseSum(src: String, pos: IntArray, depth: Int): ParamNode {
        // parseProduct and parseAtom receive this same depth without checking it.
        if (depth > MAX_DEPTH) {
            throw IllegalArgumentException("表达式嵌套过深（>$MAX_DEPTH）：$src")
        }
        var left = parseProduct(src, pos, depth)
        skipSpaces(src, pos)
        // The loop stops at the first character that is not + or -, such as ')' or ',', and leaves
        // it for the caller to consume.
        while (pos[0] < src.length) {
            when (src[pos[0]]) {
                '+', '-' -> {
                    // Operators fold to the left, so "1-2-3" becomes ((1-2)-3) = -4.
                    val op = if (src[pos[0]] == '+') 0 else 1
                    pos[0]++
                    left = ParamNode(2, count = op, first = left, second = parseProduct(src, pos, depth))
                    skipSpaces(src, pos)
                }

                else -> return left
            }
        }
        return left
    }

    /** 乘积：`atom (('*'|'/'|'%') atom)*`。 */

    fun parseProduct(src: String, pos: IntArray, depth: Int): ParamNode {
        // Products are parsed inside sums, so they bind tighter. For example, "1+2*3" groups as
        // 1+(2*3) = 7.
        var left = parseAtom(src, pos, depth)
        skipSpaces(src, pos)

        while (pos[0] < src.length) {
            when (src[pos[0]]) {
                '*', '/', '%' -> {
                    val c = src[pos[0]]
                    pos[0]++
                    val op = when (c) { '*' -> 2; '/' -> 3; else -> 4 }

                    left = ParamNode(2, count = op, first = left, second = parseAtom(src, pos, depth))
                    skipSpaces(src, pos)
                }

                else -> return left
            }
        }
        return left
    }

    /** 原子：'-' 原子 | 数字 | 变量 | 函数 | '(' sum ')'。 */

    fun parseAtom(src: String, pos: IntArray, depth: Int): ParamNode {
        skipSpaces(src, pos)
        // Unary minus applies to a single atom: "-2*3" parses as (-2)*3. Because atoms accept it,
        // "2*-3" is valid too.
        if (pos[0] < src.length && src[pos[0]] == '-') {
            pos[0]++
            return ParamNode(3, first = parseAtom(src, pos, depth))
        }
        skipSpaces(src, pos)
        // Empty input, or a dangling operator as in "1+", ends up here.
        if (pos[0] >= src.length) throw IllegalArgumentException("表达式意外结束：$src")

        val c = src[pos[0]]
        val atom = when {

            // A parenthesised sum yields its inner node directly, with no extra node for the
            // parentheses.
            c == '(' -> {
                pos[0]++
                val inner = parseSum(src, pos, depth + 1)
                skipSpaces(src, pos)
                if (pos[0] >= src.length || src[pos[0]] != ')')
                    throw IllegalArgumentException("表达式缺右括号：$src")
                pos[0]++
                inner
            }

            c.isDigit() -> {
                var digits = 0
                val start = pos[0]
                // Any mix of digits and dots is consumed, so "1.2.3" is read whole and then
                // rejected by toFloatOrNull.
                while (pos[0] < src.length && (src[pos[0]].isDigit() || src[pos[0]] == '.')) {
                    if (src[pos[0]].isDigit()) digits++
                    pos[0]++
                }
                val w = src.substring(start, pos[0]).toFloatOrNull()
                    ?: throw IllegalArgumentException("表达式数字字面量非法：$src")

                if (digits > MAX_LITERAL_DIGITS) {
                    throw IllegalArgumentException(
                        "表达式数字字面量位数超限（$digits > $MAX_LITERAL_DIGITS）：$src"
                    )
                }
                ParamNode(0, weight = w)
            }

            // An identifier runs over letters and digits, which lets "r01" be read as one name.
            c.isLetter() -> {
                val start = pos[0]
                while (pos[0] < src.length && (src[pos[0]].isLetter() || src[pos[0]].isDigit())) {
                    pos[0]++
                }
                val name = src.substring(start, pos[0])
                // Variables are looked up first, so a bare function name such as "sin" not
                // followed by '(' fails at the '(' check.
                val varSlot = variables[name]
                if (varSlot != null) ParamNode(1, count = varSlot)
                else {
                    val fn = functions[name]
                        ?: throw IllegalArgumentException(
                            "表达式含未知标识符 '" + name + "'（变量：t/i/w/h/sw/sh；函数：min/max/floor/abs/sin/cos/pow/r01）：" + src
                        )
                    skipSpaces(src, pos)
                    if (pos[0] >= src.length || src[pos[0]] != '(')
                        throw IllegalArgumentException("函数 $name 后缺 '('：$src")
                    pos[0]++; val a = parseSum(src, pos, depth + 1)
                    skipSpaces(src, pos)
                    var b: ParamNode? = null
                    // Only one comma is accepted, so "min(1,2,3)" fails at the closing-parenthesis
                    // check.
                    if (pos[0] < src.length && src[pos[0]] == ',') { pos[0]++; b = parseSum(src, pos, depth + 1) }
                    skipSpaces(src, pos)
                    if (pos[0] >= src.length || src[pos[0]] != ')')
                        throw IllegalArgumentException("函数 $name 缺右括号：$src")
                    pos[0]++

                    val arity = functionArity[fn]
                    // Arity is checked only after the closing parenthesis, so a malformed argument
                    // list reports its syntax error first.
                    if (arity == 2 && b == null)
                        throw IllegalArgumentException("函数 $name 需要两个参数：$src")
                    if (arity == 1 && b != null)
                        throw IllegalArgumentException("函数 $name 只接受一个参数：$src")
                    ParamNode(4, count = fn, first = a, second = b)
                }
            }

            else -> throw IllegalArgumentException("表达式含非法字符 '$c'：$src")
        }

        return atom
    }

    fun skipSpaces(s: String, pos: IntArray) {
        while (pos[0] < s.length && s[pos[0]] == ' ') pos[0]++
    }
}
