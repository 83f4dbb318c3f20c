/*
 * Compiles a JSON scene description into a HudScene of WidgetElement objects and throws
 * IllegalArgumentException at the first rule a value breaks. parse reads the root object, collects
 * the macro arrays and counts their parameter references, then passes each scene item through
 * substituteParams and expandElement. expandElement inlines use items recursively, substituting
 * every macro item with the accumulated parameter table, and hands every other item to
 * buildElement. buildElement resolves zone-relative coordinates, clamps fields, checks type rules,
 * bind, bindOn and animations, and stores the results in WidgetElement fields whose names do not
 * match what they hold. Single-slot IntArray counters are shared by the whole expansion, and the
 * element, anim, expr and image limits are checked in parse only after every element is built.
 */
package app.glasses2

import binding.BindOnParser
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * 场景 DSL 编译器：scene JSON → HudScene。
 *
 * 解析 → 校验 → macros 展开（p 参数代入）→ 逐项映射 WidgetElement；不合法一律抛 IllegalArgumentException。
 *
 * - 顶层 {"v":1,"bg":{"scanline","grid","gridOpacity"},"macros":{...},"scene":[...]}
 * - 区（px）：top-center 128,8 224×133｜A 8,10 116×180｜B 356,10 118×180｜C 6,552 468×80｜full 0,0 480×640
 * - 元素 x/y 相对所在区的中心；坐标钳到 -50..690
 * - 宏：{"type":"use","use":名,x,y,dx,dy,rot,mirror,zone?,p?}，最多嵌套 2 层；p 令牌 "p.名" 或 "p.名|默认数"
 */
internal object SceneDsl {

    /**
     * Compared with the raw JSON string length in parse before any parsing, so whitespace and
     * macro definitions count towards it too.
     */
    private const val MAX_SCENE_CHARS = 16000
    /**
     * Checked against the list after macro expansion, so one use of a macro counts as every
     * element it inlines.
     */
    private const val MAX_ELEMENTS = 128
    /**
     * Compared with the shared anim counter, which buildElement raises by each element's anim
     * count plus one for every ping.
     */
    private const val MAX_ANIM_INSTANCES = 48
    /** 含 expr 属性的元素上限 */
    private const val MAX_EXPR_ELEMENTS = 48
    /**
     * Counted in parse by elements whose text field equals image.
     */
    private const val MAX_IMAGE_ELEMENTS = 2
    /**
     * expandElement rejects a use once depth reaches this value; scene items start at depth 0, so
     * a macro may use one other macro, and a use inside that inner macro fails.
     */
    private const val MAX_MACRO_NESTING = 2

    /** 区：左、上、宽、高（px） */
    val zones = mapOf(
        "top-center" to floatArrayOf(128f, 8f, 224f, 133f),
        "A" to floatArrayOf(8f, 10f, 116f, 180f),
        "B" to floatArrayOf(356f, 10f, 118f, 180f),
        "C" to floatArrayOf(6f, 552f, 468f, 80f),
        "full" to floatArrayOf(0f, 0f, 480f, 640f),
    )
    /**
     * Only names in this set get past expandElement; use is listed but never reaches that check,
     * because expandElement returns earlier for it.
     */
    val elementTypes = setOf(
        "circle", "arc", "line", "rect", "dot", "polygon", "path", "use", "brackets",
        "ruler", "ping",
        // text=文本块：静态 content 或 bind 实时值；content 支持 \n 换行
        "text",
        // image=hud_image 登记的位图，按返回的 id 引用
        "image",
    )
    /**
     * Checked per anim object in buildElement, where an element may carry at most two and no type
     * twice.
     */
    val animTypes = setOf(
        "spin", "orbit", "pulse", "fade", "scale", "glow", "dashFlow",
        "fall",
    )
    /** scale 动画适用的元素类型 */
    val scalableTypes = setOf("circle", "rect", "dot", "polygon")

    /** dashFlow 不适用的元素类型（需描边图形） */
    val noDashFlowTypes = setOf("dot", "text", "ping", "image")

    /** 支持 anchor 的元素类型 */
    val anchorTypes = setOf("image", "rect", "brackets", "ruler")
    /**
     * path.d letters are checked by uppercasing them against this string, while lowercase letters
     * are rejected separately, so only the uppercase forms pass.
     */
    const val pathCommands = "MLHVQCZ"

    // ── bind 白名单（key → 语义类别）──
    /** percent 类 key（满量程恒 100） */
    val percentKeys = setOf("battery_glass", "battery_phone")
    /** enum 类 key */
    val enumKeys = setOf("link", "ai_state", "music")
    /** number 类 key——比例映射须显式 bind.max */
    val numberKeys = setOf("timer", "calendar_next", "unread", "gps_speed", "gps_bearing", "steps")
    /** text 类 key */
    val textKeys = setOf("tool_result")
    /** bind.as 可选的映射方式 */
    val bindModes = setOf("sweep", "count", "enum", "text", "bar", "progress")

    /** 比较运算符 */
    val comparisonOps = setOf("<", "<=", ">", ">=", "==", "!=")

    /** percent 与 number 两类 key 的并集 */
    val whitelistKeys = percentKeys + numberKeys

    /** expr 里的宏参数引用 p.名 */
    val paramRefPattern = Regex("""p\.[a-zA-Z0-9_]+""")

    /** 可用 "p.名" 或 expr: 参数化的数值属性 */
    val paramizableKeys = setOf(
        "x", "y", "x2", "y2", "r", "rx", "ry", "w", "h", "opacity",
        "size", "start", "sweep", "stroke", "sides", "width", "radius", "step", "major",
        "interval", "dx", "dy", "rot", "orbitR", "amp", "speed", "period", "phase", "dash", "anim",
    )

    /** 宏参数名：小写字母开头，字母数字共 ≤12 字符 */
    val namePattern = Regex("""[a-z][a-zA-Z0-9]{0,11}""")
    /** p.名 或 p.名|默认数 */
    val paramRefWithDefaultPattern = Regex("""p\.([a-z][a-zA-Z0-9]{0,11})(\|-?\d+(?:\.\d+)?)?""")

    /**
     * Example: an x of 700 becomes 690 and -80 becomes -50; the range reaches past the 480×640
     * full zone on every side.
     */
    fun clampCoord(v: Float) = v.coerceIn(-50f, 690f)

    /** 校验宏元素里的参数引用（p.名、expr 内的 p.名、dash 数组里的 p.名）；同一宏累计最多 12 个 */
    fun countParamRefs(
        name: String,
        refCount: Ref.IntRef,
        json: JSONObject,
    ) {
        // Walks one macro item's keys: plain p. strings, p. tokens inside expr: strings, nested
        // anim objects or arrays and p. entries in dash arrays all raise the shared count, and
        // other keys are left to substituteParams.
        for (k in json.keys()) {
            val value = json.opt(k)
            if (value is String && value.startsWith("p.")) {
                // The name is the text after p. up to an optional |default; for example p.len|4
                // gives len.
                val pName = value.substring(2).substringBefore('|')
                if (!namePattern.matches(pName)) throw IllegalArgumentException("宏 $name 参数名非法：$pName（[a-z] 开头，字母数字 ≤12 字符）")
                // The counter is shared by every item of one macro (see parse), so the cap of
                // 12 is per macro, not per element. Each occurrence counts, repeats of the same
                // name included.
                if (++refCount.element > 12) throw IllegalArgumentException("宏 $name 参数引用过多（>12），请拆分宏或减少变体")
            } else if (value is String && value.startsWith("expr:")) {
                // paramRefPattern also matches names with an uppercase or digit start, underscores
                // or more than 12 characters, so each match is rechecked against namePattern.
                paramRefPattern.findAll(value).forEach {
                    val pName = it.value.substring(2).substringBefore('|')
                    if (!namePattern.matches(pName)) throw IllegalArgumentException("宏 $name 参数名非法：$pName（[a-z] 开头，字母数字 ≤12 字符）")
                    if (++refCount.element > 12) throw IllegalArgumentException("宏 $name 参数引用过多（>12），请拆分宏或减少变体")
                }
            } else if (k == "anim" && value is JSONObject) {
                countParamRefs(name, refCount, value)
            } else if (k == "anim" && value is JSONArray) {
                // Every entry of an anim array must be an object and is walked with the same
                // counter.
                for (i in 0 until value.length()) countParamRefs(name, refCount, value.optJSONObject(i) ?: throw IllegalArgumentException("anim[$i] 不是对象"))
            } else if (k == "dash" && value is JSONArray) {
                for (i in 0 until value.length()) {
                    // Dash entries only add to the count here; their names are checked when
                    // resolveParam substitutes them.
                    val raw = value.opt(i)
                    if (raw is String && raw.startsWith("p.") && ++refCount.element > 12) throw IllegalArgumentException("宏 $name 参数引用过多（>12）")
                }
            }
        }
    }

    /** 解析 "p.名" / "p.名|默认数"：优先取填参值，否则用默认数 */
    fun resolveParam(raw: String, params: Map<String, Double>): Double {
        // Example: with params {len=5}, p.len|4 returns 5.0; without len it returns 4.0; a bare
        // p.len without len throws, and p.len|x throws because the default is not a number.
        val body = raw.substring(2)
        val name = body.substringBefore('|')
        if (!namePattern.matches(name)) throw IllegalArgumentException("宏参数名非法：$name（[a-z] 开头，字母数字 ≤12 字符）")
        params[name]?.let { return it }
        if ('|' !in body) throw IllegalArgumentException("宏参数 p.$name 未提供：use 的 p 里给出该参数，或写成 \"$raw|<缺省数字>\"")
        return body.substringAfter('|').toDoubleOrNull() ?: throw IllegalArgumentException("宏参数缺省值必须是数字：$raw")
    }

    /** 对象模板替换：p.名 换成数值，expr 里的 p.名 换成数值文本；anim/dash 递归处理 */
    fun substituteParams(json: JSONObject, params: Map<String, Double>): JSONObject {
        // Writes into a fresh object, so the stored macro item stays intact for the next use with
        // different parameter values.
        val out = JSONObject()
        for (k in json.keys()) {
            val value = json.opt(k)
            if (value is String && value.startsWith("p.")) {
                // A p. value on a key outside paramizableKeys throws instead of being copied, so
                // no structural field can come from a parameter.
                if (k !in paramizableKeys) throw IllegalArgumentException("宏参数不支持属性 $k（仅数值字段可参数化；zone/type/content/d 等结构字段不可）")
                out.put(k, resolveParam(value, params))
            } else if (value is String && value.startsWith("expr:")) {
                if (k !in paramizableKeys) throw IllegalArgumentException("宏参数不支持属性 $k（expr 仅支持数值属性）")
                // Names are validated first, so a malformed reference throws instead of being left
                // in the text by the stricter replacement regex below.
                paramRefPattern.findAll(value).forEach { match ->
                    val pName = match.value.substring(2).substringBefore('|')
                    if (!namePattern.matches(pName)) throw IllegalArgumentException("宏参数名非法：$pName（[a-z] 开头，字母数字 ≤12 字符）")
                }
                // Each reference with its optional default becomes a number in the text: the token
                // p.k|2 becomes 1.5 when k=1.5 and 2 when k is absent, and a bare p.k with no
                // value becomes 0 rather than throwing as a plain p. value does.
                out.put(k, paramRefWithDefaultPattern.replace(value) { m ->
                    params[m.groupValues[1]]?.toString() ?: m.groupValues[2].removePrefix("|").ifEmpty { "0" }
                })
            } else if (k == "anim" && value is JSONObject) {
                // anim objects are substituted recursively, so animation fields such as period or
                // speed can take parameters too.
                out.put(k, substituteParams(value, params))
            } else if (k == "anim" && value is JSONArray) {
                val replaced = JSONArray()
                for (i in 0 until value.length()) {
                    val item = value.optJSONObject(i) ?: throw IllegalArgumentException("anim[$i] 不是对象")
                    replaced.put(substituteParams(item, params))
                }
                out.put(k, replaced)
            } else if (k == "dash" && value is JSONArray) {
                val replaced = JSONArray()
                for (i in 0 until value.length()) {
                    val raw = value.opt(i)
                    // Only p. strings in dash are resolved; numbers and other values are copied as
                    // they are.
                    if (raw is String && raw.startsWith("p.")) replaced.put(resolveParam(raw, params)) else replaced.put(raw)
                }
                out.put(k, replaced)
            } else {
                // Every other key, including nested objects other than anim, is copied unchanged.
                out.put(k, value)
            }
        }
        return out
    }

    /**
     * 展开元素：use 递归内联宏，其余元素经 buildElement 映射后加入 out。
     * 带 rot/mirror 的 use 把旋转角、镜像与锚点（区中心 + 偏移）传给子元素；已带变换的 use 内不能再带变换。
     * @param params 宏参数值；use 的 p 逐层叠加进子参数表
     */
    fun expandElement(
        json: JSONObject,
        depth: Int,
        macros: Map<String, JSONArray>,
        out: MutableList<WidgetElement>,
        animCount: IntArray,
        bindCount: IntArray,
        baseX: Float,
        baseY: Float,
        preValidated: Boolean,
        inheritedFlag: Float,
        inheritedScale: Boolean,
        inheritedRadius: Float,
        inheritedCornerRadius: Float,
        parentTransformed: Boolean,
        params: Map<String, Double>,
    ) {
        val type = json.optString("type")
        if (type.isEmpty()) throw IllegalArgumentException("元素缺 type 字段")
        // A use item produces no element of its own: its macro items are substituted and expanded
        // in order into out, then the method returns.
        if (type == "use") {
            val name = json.optString("use")
            val macro = macros[name] ?: throw IllegalArgumentException("引用了未定义的宏 $name（须在顶层 macros 里定义）")
            // The macro name is resolved before the depth check, so an unknown name is reported as
            // undefined at any depth.
            if (depth >= MAX_MACRO_NESTING) throw IllegalArgumentException("宏嵌套过深（>2）：$name")
            // Offsets accumulate: the parent base plus this use's dx and x. Example: x=10 and dx=5
            // inside a macro placed at base 20 give offX 35, which becomes the children's baseX.
            val offX = baseX + json.optDouble("dx", 0.0).toFloat() + json.optDouble("x", 0.0).toFloat()
            val offY = baseY + json.optDouble("dy", 0.0).toFloat() + json.optDouble("y", 0.0).toFloat()
            // Rotation beyond ±360 is clamped, and a zero rotation without mirror does not count
            // as a transform.
            val rot = json.optDouble("rot", 0.0).toFloat().coerceIn(-360f, 360f)
            val mirror = json.optBoolean("mirror", false)
            val transformed = rot != 0f || mirror
            // Only one transforming use is allowed along any chain of nesting, because
            // parentTransformed stays true for the whole subtree once set.
            if (transformed && parentTransformed) throw IllegalArgumentException("use 的 rot/mirror 不支持嵌套（外层 use 已带变换）")
            // The use's zone only places the transform anchor; each child resolves its own zone in
            // buildElement and receives only offX/offY as its base.
            val zone = json.optString("zone", "full").ifBlank { "full" }
            val z = zones[zone] ?: throw IllegalArgumentException("未知区域 $zone（可选：${zones.keys.joinToString("/")}）")
            // 变换锚点：区中心 + use 偏移
            val anchorX = z[0] + z[2] / 2f + offX
            val anchorY = z[1] + z[3] / 2f + offY
            // A copy of the incoming table, so values in this use's p override outer ones only
            // within this subtree.
            val childParams = HashMap<String, Double>(params)
            json.optJSONObject("p")?.let { pObj ->
                val names = pObj.keys().asSequence().toList()
                // At most six entries per use; a value that optDouble cannot read as a number
                // falls back to NaN and is rejected.
                if (names.size > 6) throw IllegalArgumentException("use 参数过多（${names.size} > 6）")
                for (n in names) {
                    if (!namePattern.matches(n)) throw IllegalArgumentException("宏参数名非法：$n（[a-z] 开头，字母数字 ≤12 字符）")
                    childParams[n] = pObj.optDouble(n, Double.NaN).takeIf { !it.isNaN() } ?: throw IllegalArgumentException("宏参数 p.$n 的值必须是数字")
                }
            }
            // Nested use items inside the macro receive childParams as their params, so their own
            // p adds on top of it.
            for (i in 0 until macro.length()) {
                val sub = macro.optJSONObject(i) ?: throw IllegalArgumentException("宏 $name 第 $i 项不是对象")
                expandElement(
                    substituteParams(sub, childParams),
                    depth + 1,
                    macros,
                    out,
                    animCount,
                    bindCount,
                    offX,
                    offY,
                    preValidated = true,
                    // 本层带变换时用本层的量，否则沿用外层传下来的
                    inheritedFlag = if (transformed) rot else inheritedFlag,
                    inheritedScale = if (transformed) mirror else inheritedScale,
                    inheritedRadius = if (transformed) anchorX else inheritedRadius,
                    inheritedCornerRadius = if (transformed) anchorY else inheritedCornerRadius,
                    parentTransformed = parentTransformed || transformed,
                    params = childParams,
                )
            }
            return
        }
        // Type names are checked only here, after substitution, which is possible because type
        // cannot be parameterised.
        if (type !in elementTypes) throw IllegalArgumentException("未知元素类型 $type")
        out.add(
            buildElement(
                json,
                type,
                animCount,
                bindCount,
                baseX,
                baseY,
                inheritedFlag,
                inheritedScale,
                inheritedRadius,
                inheritedCornerRadius,
            ),
        )
    }

    /**
     * scene JSON → HudScene（宏已展开、参数已代入）；不合法 → IllegalArgumentException。
     * registeredImages：image 元素 id 的登记表——空表则跳过该校验。
     */
    fun parse(
        registeredImages: Set<String>,
        json: String,
    ): HudScene {
        // Length is measured in UTF-16 chars of the raw text.
        if (json.length > MAX_SCENE_CHARS) throw IllegalArgumentException("场景 DSL 过大（>16000 字符），请精简元素")
        val root = try {
            // Any failure while building the JSONObject is rethrown as IllegalArgumentException
            // carrying the parser's message.
            JSONObject(json)
        } catch (e: Exception) {
            throw IllegalArgumentException("scene 不是合法 JSON: ${e.message}")
        }
        // A missing v counts as 1; any other number is rejected.
        if (root.optInt("v", 1) != 1) throw IllegalArgumentException("仅支持 DSL v1（顶层 \"v\":1）")

        val macros = HashMap<String, JSONArray>()
        // Macro bodies are stored raw and only substituted and built when a use expands them, so a
        // macro the scene never uses gets only the parameter-reference check.
        root.optJSONObject("macros")?.let { mb ->
            val it = mb.keys()
            while (it.hasNext()) {
                val name = it.next()
                val arr = mb.optJSONArray(name) ?: throw IllegalArgumentException("宏 $name 必须是元素数组")
                macros[name] = arr
            }
        }

        // 逐宏校验参数引用，引用数按宏累计
        macros.forEach { (name, arr) ->
            val refCount = Ref.IntRef()
            for (i in 0 until arr.length()) {
                // Every macro item must be an object, even in macros the scene never uses.
                val obj = arr.optJSONObject(i) ?: throw IllegalArgumentException("宏 $name 第 $i 项不是对象")
                countParamRefs(name, refCount, obj)
            }
        }

        val scene = root.optJSONArray("scene") ?: throw IllegalArgumentException("缺 scene 数组（顶层 \"scene\":[...]）")
        val bg = root.optJSONObject("bg")
        // Background values are clamped rather than rejected: scanline 0..0.2, grid 0..200,
        // gridOpacity 0.02..0.3 with default 0.1; without bg all three take their defaults.
        val scanline = (bg?.optDouble("scanline", 0.0) ?: 0.0).coerceIn(0.0, 0.2).toFloat()
        val grid = (bg?.optDouble("grid", 0.0) ?: 0.0).coerceIn(0.0, 200.0).toFloat()
        val gridOpacity = (bg?.optDouble("gridOpacity", 0.1) ?: 0.1).coerceIn(0.02, 0.3).toFloat()

        // Single-slot arrays act as mutable counters shared by every expandElement and
        // buildElement call of this parse.
        val animCount = intArrayOf(0)
        val bindCount = intArrayOf(0)
        val elements = ArrayList<WidgetElement>()
        for (i in 0 until scene.length()) {
            val sub = scene.optJSONObject(i) ?: throw IllegalArgumentException("scene[$i] 不是对象")
            // Top-level items also go through substituteParams with no parameters, so a plain p.
            // value there throws unless it has a |default, and p. tokens in expressions fall back
            // to their default or 0.
            expandElement(substituteParams(sub, emptyMap()), 0, macros, elements, animCount, bindCount, 0f, 0f, false, 0f, false, 0f, 0f, false, emptyMap())
        }

        // The limits below run on the expanded list, after every element has already been built.
        if (elements.isEmpty()) throw IllegalArgumentException("scene 为空：至少要有一个元素")
        if (elements.size > MAX_ELEMENTS) throw IllegalArgumentException("元素过多（展开后 ${elements.size} > $MAX_ELEMENTS）")
        if (animCount[0] > MAX_ANIM_INSTANCES) throw IllegalArgumentException("动画实例过多（${animCount[0]} > $MAX_ANIM_INSTANCES，每元素最多 2 个组合动画）")
        // extras holds the parsed expr: attributes, so this counts elements with at least one
        // expression.
        val exprElementCount = elements.count { it.extras.isNotEmpty() }
        if (exprElementCount > MAX_EXPR_ELEMENTS) {
            throw IllegalArgumentException("含表达式的元素过多（$exprElementCount > $MAX_EXPR_ELEMENTS）")
        }
        val imageCount = elements.count { it.text == "image" }
        if (imageCount > MAX_IMAGE_ELEMENTS) throw IllegalArgumentException("image 元素过多（$imageCount > $MAX_IMAGE_ELEMENTS）")
        // image.id 必须已登记
        if (registeredImages.isNotEmpty()) {
            // buildElement sets hintText only for image elements, so this collects their ids with
            // duplicates; distinct in the message removes the repeats.
            val imageIds = elements.mapNotNull { it.hintText }
            (imageIds - registeredImages).let { missing ->
                if (missing.isNotEmpty()) throw IllegalArgumentException("image.id 未登记：${missing.distinct()}（先用 hud_image 登记图片，再在场景里引用返回的 id）")
            }
        }

        return HudScene(scanline, grid, gridOpacity, elements)
    }

    /**
     * 单元素映射：expr 属性收集 → 区换算与字段默认值/钳制 → 类型专属校验 → anchor → bind / bindOn → 动画。
     */
    fun buildElement(
        json: JSONObject,
        type: String,
        animCount: IntArray,
        bindCount: IntArray,
        inheritedX: Float,
        inheritedY: Float,
        inheritedFlag: Float,
        inheritedScale: Boolean,
        inheritedRadius: Float,
        inheritedCornerRadius: Float,
    ): WidgetElement {
        // text stores the element type, and parse counts image elements by this field.
        // opacity receives the mirror flag, inheritedFlag the rotation, and radius/cornerRadius
        // the anchor.
        val e = WidgetElement()
        e.text = type
        // 外层 use 传下来的旋转角、镜像与锚点
        e.opacity = inheritedScale
        e.inheritedFlag = inheritedFlag
        e.radius = inheritedRadius
        e.cornerRadius = inheritedCornerRadius

        // 收集 expr: 属性并预解析
        val extras = HashMap<String, HudExpression.ParamNode>()
        // Every key whose value starts with expr: is parsed once here and stored; a key outside
        // HudExpression.KEYWORDS rejects the whole element.
        for (k in json.keys()) {
            val v = json.opt(k)
            if (v is String && v.startsWith("expr:")) {
                if (k !in HudExpression.KEYWORDS) {
                    throw IllegalArgumentException("expr: 不适用于 $k（仅 ${HudExpression.KEYWORDS.joinToString("/")}；content/d/type 等结构字段不支持表达式）")
                }
                val src = v.substring("expr:".length)
                if (src.length > 48) throw IllegalArgumentException("表达式过长（${src.length} > 48）：$src")
                val pos = intArrayOf(0)
                // parseSum advances pos as it consumes text, so any characters left after it
                // returns are trailing input it could not parse.
                val node = HudExpression.parseSum(src, pos, 0)
                if (pos[0] < src.length) throw IllegalArgumentException("表达式有无法识别的内容 '${src[pos[0]]}'：$src")
                extras[k] = node
            }
        }
        // 单元素最多 3 个 expr 属性
        if (extras.size > 3) throw IllegalArgumentException("单元素 expr 属性过多（${extras.size} > 3）")
        e.extras = extras

        // Zone defaults to full, the same lookup as in expandElement, now for the element's own
        // zone.
        val zone = json.optString("zone", "full").ifBlank { "full" }
        val z = zones[zone] ?: throw IllegalArgumentException("未知区域 $zone（可选：${zones.keys.joinToString("/")}）")
        // 区宽高
        e.ellipsis = z[2]
        e.padding = z[3]
        val hasX = json.has("x")
        val hasY = json.has("y")
        // 区中心（含宏偏移）
        e.wrapWidth = z[0] + z[2] / 2f + inheritedX
        e.wrapHeight = z[1] + z[3] / 2f + inheritedY
        e.paddingStart = clampCoord(e.wrapWidth + if (hasX) json.optDouble("x", 0.0).toFloat() else 0f)
        e.paddingTop = clampCoord(e.wrapHeight + if (hasY) json.optDouble("y", 0.0).toFloat() else 0f)
        // x2 and y2 are relative to the same zone centre and default to the centre itself.
        e.paddingEnd = clampCoord(e.wrapWidth + json.optDouble("x2", 0.0).toFloat())
        e.paddingBottom = clampCoord(e.wrapHeight + json.optDouble("y2", 0.0).toFloat())

        // Sizes and radii share the coordinate clamp, so they range over -50..690 and are not
        // forced positive here.
        e.shadowRadius = clampCoord(json.optDouble("r", 0.0).toFloat())
        e.shadowDx = clampCoord(json.optDouble("rx", 0.0).toFloat())
        e.shadowDy = clampCoord(json.optDouble("ry", 0.0).toFloat())
        e.outlineWidth = clampCoord(json.optDouble("w", 0.0).toFloat())
        e.marginStart = clampCoord(json.optDouble("h", 0.0).toFloat())
        // rect 圆角半径：钳到 0..min(w,h)/2
        e.marginTop = json.optDouble("radius", 0.0).toFloat().coerceAtLeast(0f)
            .coerceAtMost(minOf(e.outlineWidth, e.marginStart) / 2f)
        // start and sweep are copied without any clamp.
        e.marginEnd = json.optDouble("start", 0.0).toFloat()
        e.marginBottom = json.optDouble("sweep", 0.0).toFloat()
        // sides defaults to 0, which the polygon check below rejects.
        e.maxLines = json.optInt("sides", 0)
        // stroke defaults to 3 within 0..3; fillInk stays -1 when absent and only a given value is
        // clamped to 0..3.
        e.gravity = json.optInt("stroke", 3).coerceIn(0, 3)
        e.textColor = if (json.has("fillInk")) json.optInt("fillInk", -1).coerceIn(0, 3) else -1
        // Line width defaults to 1 within 0.3..6, opacity to 1 within 0.05..1.
        e.alpha = json.optDouble("width", 1.0).toFloat().coerceIn(0.3f, 6f)
        e.scale = json.optDouble("opacity", 1.0).toFloat().coerceIn(0.05f, 1f)
        // Only the first two dash entries are read, and only when at least two exist; otherwise
        // the dash fields are not set here.
        json.optJSONArray("dash")?.let { d ->
            if (d.length() >= 2) {
                e.strokeWidth = d.optDouble(0, 0.0).toFloat()
                e.strokeGap = d.optDouble(1, 0.0).toFloat()
            }
        }
        // step defaults to 48 within 8..200, major to 3 within 2..10 and interval to 3 within
        // 0.8..30; step also sets the dot spacing for bind count below.
        e.textSize = json.optDouble("step", 48.0).toFloat().coerceIn(8f, 200f)
        e.fontWeight = json.optInt("major", 3).coerceIn(2, 10)
        e.spacing = json.optDouble("interval", 3.0).toFloat().coerceIn(0.8f, 30f)

        // Type checks use the values read above, and expression-driven fields count as present
        // through extras, so an arc with expr:sweep or a bind passes without a literal sweep.
        when (type) {
            "polygon" -> if (e.maxLines < 3) throw IllegalArgumentException("polygon 需要 sides>=3")
            "arc" -> if (e.marginBottom == 0f && !json.has("bind") && !extras.containsKey("sweep")) throw IllegalArgumentException("arc 需要 sweep（度）")
            "path" -> {
                val dPath = json.optString("d")
                if (dPath.isEmpty()) throw IllegalArgumentException("path 需要 d 字段")
                // Digits, whitespace, commas, minus signs and decimal points pass; every other
                // character must be an uppercase letter from pathCommands.
                for (c in dPath) {
                    if (c.isWhitespace() || c == ',' || c == '.' || c == '-' || c.isDigit()) continue
                    if (c.uppercaseChar() !in pathCommands || c.isLowerCase()) {
                        throw IllegalArgumentException("path.d 含不支持指令 '$c'（v1 仅支持绝对坐标 M/L/H/V/C/Q/Z）")
                    }
                }
                e.pathData = dPath
                // The path origin is the resolved x/y point of the element.
                e.pathOriginX = e.paddingStart
                e.pathOriginY = e.paddingTop
            }
            "ping" -> if (e.shadowRadius <= 0f && !extras.containsKey("r")) throw IllegalArgumentException("ping 需要 r（最大扩散半径）")
            "text" -> {
                // 统一换行符并去掉首尾空白；content 可省（纯 bind 元素）
                val raw = json.optString("content").replace("\r\n", "\n").replace("\r", "\n").trim()
                // Whitespace-only content counts as empty because raw is trimmed first, so such a
                // text needs a bind.
                if (raw.isEmpty() && !json.has("bind")) throw IllegalArgumentException("text 需要 content 或 bind（必有其一）")
                e.title = raw.ifEmpty { null }
                // Font size defaults to 24 within 8..48.
                val ts = json.optDouble("size", 24.0).toFloat().coerceIn(8f, 48f)
                e.subtitleSize = ts
                // 未写 y：基线下移字号的 1/3
                if (!hasY) {
                    // Example: size 24 in zone full with no y gives 320 + 8 = 328.
                    e.paddingTop = clampCoord(ts / 3f + e.wrapHeight)
                }
                val align = json.optString("align", "left")
                if (align != "left" && align != "center") throw IllegalArgumentException("align 只支持 left/center")
                e.alignment = align
                val dir = json.optString("dir", "right")
                if (dir != "right" && dir != "down") throw IllegalArgumentException("dir 只支持 right/down（down = 逐字符纵排）")
                // visible holds whether the text runs downward, not whether it is shown.
                e.visible = dir == "down"
                // 最多 4 行，每行最多 20 字；纵排不允许多行
                if (raw.isNotEmpty()) {
                    val lines = raw.split('\n')
                    if (lines.size > 4) throw IllegalArgumentException("text.content 行数过多（${lines.size} > 4；用 \\n 换行，最多 4 行）")
                    if (e.visible && lines.size > 1) throw IllegalArgumentException("dir:down 纵排不支持 \\n 多行（纵排本身逐字符下排）")
                    lines.forEachIndexed { i, l ->
                        if (l.length > 20) throw IllegalArgumentException("text.content 第 ${i + 1} 行过长（${l.length} > 20，绿屏一行约 20 字）")
                    }
                }
            }
            "image" -> {
                val imgId = json.optString("id")
                if (imgId.isEmpty()) throw IllegalArgumentException("image 需要 id（先调 hud_image 登记图片，用返回的 id）")
                e.hintText = imgId
                // w and h are read again without the coordinate clamp, then checked and clamped to
                // 8..480 and 8..640; for example w=600 becomes 480 and h=4 becomes 8.
                e.outlineWidth = json.optDouble("w", 0.0).toFloat()
                e.marginStart = json.optDouble("h", 0.0).toFloat()
                // && binds tighter than ||, so this throws when either side is missing: width not
                // positive without expr:w, or height not positive without expr:h.
                if (e.outlineWidth <= 0f && !extras.containsKey("w") || e.marginStart <= 0f && !extras.containsKey("h")) {
                    throw IllegalArgumentException("image 需要 w/h（显示尺寸 px）")
                }
                e.outlineWidth = e.outlineWidth.coerceIn(8f, 480f)
                e.marginStart = e.marginStart.coerceIn(8f, 640f)
                // mask 仅支持 circle
                json.optString("mask").takeIf { it.isNotEmpty() }?.let {
                    if (it != "circle") throw IllegalArgumentException("mask 仅支持 circle（给了 $it）")
                    // mask goes into iconName and blend into labelText, each only when given.
                    e.iconName = it
                }
                // blend 仅支持 screen
                json.optString("blend").takeIf { it.isNotEmpty() }?.let {
                    if (it != "screen") throw IllegalArgumentException("blend 仅支持 screen（给了 $it）")
                    e.labelText = it
                }
            }
            "ruler" -> if (e.outlineWidth <= 0f && !extras.containsKey("w")) throw IllegalArgumentException("ruler 需要 w（总宽 px）")
            "brackets" -> {
                // len replaces r as the corner length in shadowRadius and takes the coordinate
                // clamp.
                if (json.has("len")) e.shadowRadius = clampCoord(json.optDouble("len", e.shadowRadius.toDouble()).toFloat())
                // 未给 w/h 用区宽高，减去两侧 inset；下限 2×len+2
                val inset = maxOf(json.optDouble("inset", 0.0).toFloat(), 0f) * 2f
                val bw = (if (e.outlineWidth > 0f) e.outlineWidth else z[2]) - inset
                val bh = (if (e.marginStart > 0f) e.marginStart else z[3]) - inset
                e.outlineWidth = maxOf(bw, e.shadowRadius * 2f + 2f)
                e.marginStart = maxOf(bh, e.shadowRadius * 2f + 2f)
            }
        }

        // anchor：center（默认）或 topleft（x,y 为框左上角）
        val anchor = json.optString("anchor", "center")
        // An invalid anchor value is rejected before the type check, even on types that do not
        // support anchor.
        if (anchor != "topleft" && anchor != "center") throw IllegalArgumentException("anchor 只支持 topleft/center（默认 center）")
        // Types outside anchorTypes may not state anchor at all, not even center.
        if (type !in anchorTypes) {
            if (json.has("anchor")) {
                throw IllegalArgumentException("anchor 仅 image/rect/brackets/ruler 支持（$type 的 x,y 语义固定，见速查表）")
            }
        } else if (anchor == "topleft") {
            // topleft 的换算在编译期完成，x/y/w/h 不能再用表达式
            val dynamicTopleft = listOf("x", "y", "w", "h").filter { it in extras }
            if (dynamicTopleft.isNotEmpty()) {
                throw IllegalArgumentException("anchor:topleft 不能配 ${dynamicTopleft.joinToString("/")} 表达式（每帧求值会覆盖锚点归一）")
            }
            // The box size comes from the w/h fields after the type step, so brackets use their
            // derived size. Example: rect x=0 in full with w=100 has centre 240, shifted to 290.
            val boxW = e.outlineWidth
            val boxH = e.marginStart
            e.paddingStart = clampCoord(e.paddingStart + boxW / 2f) // 左上 x → 中心 x
            e.paddingTop = clampCoord(e.paddingTop + boxH / 2f)
        }

        // 类型专属字段：别的类型写了直接报错
        if (type != "text" && (json.has("content") || json.has("size") || json.has("align") || json.has("dir"))) {
            throw IllegalArgumentException("content/size/align/dir 仅 text 元素支持（$type 没有）")
        }
        if (type != "circle" && (json.has("rx") || json.has("ry"))) throw IllegalArgumentException("rx/ry 仅 circle 元素支持（椭圆；$type 没有）")
        if (type != "rect" && json.has("radius")) throw IllegalArgumentException("radius 仅 rect 元素支持（圆角；$type 没有）")
        if (type != "image" && json.has("id")) throw IllegalArgumentException("id 仅 image 元素支持（hud_image 登记的资源引用；$type 没有）")
        if (type != "image" && (json.has("mask") || json.has("blend"))) {
            throw IllegalArgumentException("mask/blend 仅 image 元素支持（蒙版与混合只对位图有意义；$type 没有）")
        }
        // image also rejects the ink and stroke keys that the vector elements accept.
        if (type == "image" && (json.has("stroke") || json.has("fillInk") || json.has("width") || json.has("dash"))) {
            throw IllegalArgumentException("image 不支持 stroke/fillInk/width/dash（墨线体系仅矢量元素）")
        }

        // bind：key 按白名单定类别，再校验 as 与元素类型、key 类别的搭配
        json.optJSONObject("bind")?.let { bindObj ->
            val key = bindObj.optString("key")
            if (key.isEmpty()) throw IllegalArgumentException("bind 缺 key 字段")
            // Each key belongs to exactly one category set, so the order of these branches does
            // not change the result.
            val kind = when (key) {
                in percentKeys -> "percent"
                in enumKeys -> "enum"
                in numberKeys -> "number"
                in textKeys -> "text"
                else -> throw IllegalArgumentException("bind.key 不在白名单：$key（可选：battery_glass/battery_phone/link/ai_state/music/timer/calendar_next/unread/gps_speed/gps_bearing/steps/tool_result）")
            }
            // 未写 as：arc→sweep、dot→count、text→text，其余 enum
            val mode = bindObj.optString("as").ifEmpty {
                // The default mode follows the element type, so a rect or line without as falls to
                // enum and then needs an enum key.
                when (type) {
                    "arc" -> "sweep"
                    "dot" -> "count"
                    "text" -> "text"
                    else -> "enum"
                }
            }
            if (mode !in bindModes) throw IllegalArgumentException("bind.as 不支持：$mode（可选 sweep/count/enum/text/bar/progress）")
            // enum is the only mode allowed on any element type.
            val typeMatches = when (mode) {
                "progress" -> type == "line"
                "bar" -> type == "rect"
                "text" -> type == "text"
                "count" -> type == "dot"
                "sweep" -> type == "arc"
                else -> true
            }
            if (!typeMatches) {
                throw IllegalArgumentException("bind.as=$mode 不适用于 type=$type（sweep→arc / count→dot / text→text / bar→rect / progress→line / enum→任意图形）")
            }
            // Proportional modes need a percent or number key, enum needs an enum key, and text
            // accepts every category.
            val kindMatches = when (mode) {
                "progress", "bar", "count", "sweep" -> kind == "percent" || kind == "number"
                "enum" -> kind == "enum"
                else -> true
            }
            if (!kindMatches) {
                throw IllegalArgumentException("bind.as=$mode 不能绑定 $kind 类键 $key（sweep/count/bar/progress←percent 或 number+max、enum←enum、text←任意）")
            }
            e.bindKey = key
            e.bindMode = mode
            // The bind counter is shared across the scene and checked here at once, unlike the
            // anim counter.
            if (++bindCount[0] > 8) throw IllegalArgumentException("bind 元素过多（>8）")
            val proportional = mode == "sweep" || mode == "count" || mode == "bar" || mode == "progress"
            if (bindObj.has("max")) {
                if (!proportional) {
                    throw IllegalArgumentException("bind.max 仅比例映射 as=sweep/count/bar/progress 支持（as=$mode 用原值）")
                }
                if (kind == "percent") throw IllegalArgumentException("percent 键 $key 满量程恒 100，不需要 bind.max")
                // optString also turns a JSON number into text, so max may be given as a number or
                // a numeric string.
                val max = bindObj.optString("max").trim().toFloatOrNull()
                    ?: throw IllegalArgumentException("bind.max 必须是数字（$key 的满量程，如 gps_speed 给 120）")
                if (max < 2f || max > 999999f) {
                    throw IllegalArgumentException("bind.max 须在 2..999999（$key 的满量程，给了 $max）")
                }
                e.bindMax = max
            } else if (proportional) {
                if (kind != "percent") {
                    throw IllegalArgumentException("number 键 $key 做比例映射必须显式 bind.max（满量程，如 gps_speed 给 max:120；只要原值显示请用 as=text）")
                }
                e.bindMax = 100f
            }
            // count：从起点到区右沿按 step 能放下的点数，1..16
            if (mode == "count") {
                // Example: zone C without offset and x=-200 starts at 240 - 200 = 40; the right
                // edge is 6 + 468 = 474, so (474 - 40) / 48 = 9.04 gives 9 dots with the default
                // step.
                e.bindDotCount = ((z[0] + inheritedX + z[2] - e.paddingStart) / e.textSize).toInt().coerceIn(1, 16)
            }
        }
        // Must follow the bind block, since it reads the bindMode set there; barFill defaults to 3
        // within 0..3.
        if (json.has("barFill")) {
            if (type != "rect" || e.bindMode != "bar") {
                throw IllegalArgumentException("barFill 仅 as=bar 的 rect 支持（比例填充条；$type/as=${e.bindMode} 没有）")
            }
            e.barFill = json.optInt("barFill", 3).coerceIn(0, 3)
        }
        json.optString("bindOn").takeIf { it.isNotEmpty() }?.let {
            // Any non-empty string is handed to BindOnParser, and the four fields of its result
            // are stored without further checks here.
            val cond = BindOnParser.parse(it)
            e.bindOnKey = cond.key
            e.bindOnOperator = cond.label
            e.bindOnValue = cond.weight
            e.bindOnText = cond.default
        }

        // 动画
        val anim = json.opt("anim")
        // A missing anim gives an empty list; a single object is treated as a list of one.
        val parsedAnims: List<ElementAnim> = if (anim == null) {
            emptyList()
        } else {
            val anims = when (anim) {
                is JSONObject -> listOf(anim)
                is JSONArray -> (0 until anim.length()).map { anim.optJSONObject(it) ?: throw IllegalArgumentException("anim[$it] 不是对象") }
                else -> throw IllegalArgumentException("anim 必须是对象或数组")
            }
            if (anims.size > 2) throw IllegalArgumentException("组合动画最多 2 个（${anims.size} 个）")
            val built = ArrayList<ElementAnim>(anims.size)
            for (i in anims.indices) {
                val a = anims[i]
                val at = a.optString("type")
                if (at !in animTypes) throw IllegalArgumentException("anim[$i] 未知动画 $at（可选：spin/orbit/pulse/fade/scale/glow/dashFlow/fall）")
                // Duplicates are found by scanning the earlier entries, so the second of two equal
                // types is the one reported.
                if (anims.subList(0, i).any { it.optString("type") == at }) throw IllegalArgumentException("同元素动画类型重复：$at")
                if (at == "scale" && type !in scalableTypes) throw IllegalArgumentException("scale 仅适用于 ${scalableTypes.joinToString("/")}（$type 没有）")
                if (at == "orbit" && type == "image") throw IllegalArgumentException("orbit 不适用于 image（orbit 会以圆点替代元素本体）")
                if (at == "glow" && type == "ping") throw IllegalArgumentException("ping 自带扩散脉冲，不支持 glow")
                when (at) {
                    "dashFlow" -> {
                        // dashFlow depends on the dash fields set earlier from dash, and both
                        // parts must be positive.
                        if (e.strokeWidth <= 0f || e.strokeGap <= 0f) throw IllegalArgumentException("dashFlow 需要元素带 dash:[on,off]")
                        if (type in noDashFlowTypes) throw IllegalArgumentException("dashFlow 不适用于 $type（需描边图形）")
                    }
                }
                // Defaults and clamps: period 10 within 1..300, phase 0 within 0..360, orbitR 100
                // under the coordinate clamp, amp 0.5 for glow and 0.3 otherwise within 0..0.9.
                val period = a.optDouble("period", 10.0).toFloat().coerceIn(1f, 300f)
                val phase = a.optDouble("phase", 0.0).toFloat().coerceIn(0f, 360f)
                val reverse = a.optBoolean("reverse", false)
                val orbitR = clampCoord(a.optDouble("orbitR", 100.0).toFloat())
                val amp = a.optDouble("amp", if (at == "glow") 0.5 else 0.3).toFloat().coerceIn(0f, 0.9f)
                // fall 的 speed 为坠落速度，默认与范围单独设定
                val speed = if (at == "fall") a.optDouble("speed", 60.0).toFloat().coerceIn(10f, 300f)
                else a.optDouble("speed", 30.0).toFloat().coerceIn(1f, 300f)
                built.add(ElementAnim(at, period, phase, reverse, orbitR, amp, speed))
            }
            built
        }
        // The parsed animations are stored in lines.
        e.lines = parsedAnims
        // The running total is compared with MAX_ANIM_INSTANCES only in parse, after every
        // element is built.
        animCount[0] += parsedAnims.size
        // ping 自带扩散脉冲，额外计一个动画实例
        if (type == "ping") animCount[0]++
        return e
    }

}
