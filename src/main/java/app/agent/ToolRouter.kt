/*
 * Picks the tool names an agent turn may use, either from a short user message or from a [TOOLS]
 * tag in agent text. selectTools walks the ordered routes and lets a route hit on a keyword or a
 * regex. It then drops routes vetoed by keywordsByCategory and merges the tools of the survivors,
 * preferring priority-0 routes over priority-1 ones. All state is fixed configuration held in this
 * singleton, so calls can run in any order.
 */
package app.agent

import java.util.LinkedHashSet

object ToolRouter {

    /**
     * Three-name subset of allTools, covering the web and time tools.
     */
    val coreTools: Set<String> = setOf(
        "search_web", "fetch_webpage", "get_current_time",
    )

    /**
     * Fixed list returned by defaultTools. Routes may name tools outside it, such as get_weather.
     */
    val allTools: Set<String> = setOf(
        "search_web", "fetch_webpage", "get_current_time",
        "calculate", "list_files", "read_text_file",
        "save_code_file",
    )

    /**
     * Keywords are matched against the lowercased text, and patterns against the trimmed original.
     * For example, '3+4' or '8折' hit calc only through its patterns. The timer pattern matches 叫我
     * only when 别, 不用, 不要 or 甭 does not directly precede it, so '明早叫我' hits and '别叫我' does not.
     */
    val routes: List<ToolRoute> = listOf(

        ToolRoute(
            name = "weather",
            keywords = setOf(
                "天气", "气温", "下雨", "下雪", "降雨", "降温",
                "冷不冷", "热不热", "冷吗", "热吗",
                "穿什么", "带伞", "雨伞",
                "台风", "雾霾", "空气质量", "湿度",
            ),
            tools = setOf("get_weather", "get_current_time"),
        ),

        ToolRoute(
            name = "time",
            keywords = setOf(
                "几点", "几号", "多少号", "星期", "礼拜",
                "日期", "现在时间", "哪一天", "哪天",
            ),
            tools = setOf("get_current_time"),
        ),

        ToolRoute(
            name = "location",
            keywords = setOf(
                "我在哪", "我在哪儿", "这是哪里", "这是哪儿",
                "我的位置", "我现在在", "定位", "附近", "周边",
            ),
            tools = setOf("get_location", "search_web"),
        ),

        ToolRoute(
            name = "calc",
            keywords = setOf(
                "等于多少", "等于几", "计算",
                "算一下", "算算", "打几折", "打折",
                "百分之", "百分比", "次方", "开方", "开根",
            ),
            patterns = listOf(
                Regex("\\d\\s*[+\\-*/×÷^]"),
                Regex("\\d\\s*折"),
            ),
            tools = setOf("calculate", "get_current_time"),
        ),

        ToolRoute(
            name = "music",
            keywords = setOf(
                "放一首", "放首歌", "来首歌", "来首", "唱首歌",
                "播放", "听歌", "放音乐", "下一首",
                "上一首", "暂停", "音乐", "点歌",
            ),
            tools = setOf("control_music", "get_now_playing"),
        ),

        ToolRoute(
            name = "timer",
            keywords = setOf(
                "闹钟", "定时", "提醒", "倒计时", "计时", "叫醒",
            ),
            patterns = listOf(
                Regex("(?<!别)(?<!不用)(?<!不要)(?<!甭)叫我"),
            ),
            tools = setOf("set_phone_alarm", "manage_timer", "schedule_agent_task"),
        ),

        ToolRoute(
            name = "call",
            keywords = setOf(
                "打电话", "打给", "拨打", "呼叫",
            ),
            tools = setOf("search_contacts", "call_phone"),
        ),

        ToolRoute(
            name = "calendar",
            keywords = setOf(
                "日程", "日历", "行程",
            ),
            tools = setOf("manage_calendar", "get_current_time"),
        ),

        ToolRoute(
            name = "runs",
            keywords = setOf(
                "跑完了吗", "还在跑吗", "还在运行吗",
                "运行状态", "后台任务", "任务输出", "刚才的输出",
            ),
            tools = setOf("list_runs", "read_run_output"),
        ),

        ToolRoute(
            name = "search",
            keywords = setOf(
                "查快递", "快递到哪", "物流", "查订单", "查物流",
                "搜索结果", "帮我查", "查一下",
            ),
            tools = setOf("search_web", "fetch_webpage"),
            priority = 1,
        ),

        ToolRoute(
            name = "app",
            keywords = setOf(
                "打开", "启动", "开一下",
                "帮我打开", "帮我启动",
            ),
            tools = setOf("open_phone_app", "list_phone_apps"),
            priority = 1,
        ),

        ToolRoute(
            name = "nearby",
            keywords = setOf(
                "附近有什么", "周边有什么", "附近有什么好吃的",
                "附近推荐", "周边推荐", "附近有哪些",
            ),
            tools = setOf("search_web", "get_location"),
        ),
    )

    /**
     * The * entry cancels all routing, while a route-name entry drops only that route. For
     * example, '附近查一下' hits location via 附近 but is vetoed by 查一下, which leaves search as the only
     * match.
     */
    val keywordsByCategory: Map<String, Set<String>> = mapOf(

        "*" to setOf(
            "写", "做一", "做个", "生成", "页面", "代码",
            "网页", "网站", "http", "www.", ".com", ".cn",
            "aiui", "翻译", "知识库",
            "文件", "视频", "图片", "画", "截图", "截屏",
            "拍照", "眼镜", "安装", "卸载",
        ),

        "weather" to setOf("应用", "app"),

        "location" to setOf(
            "搜索", "搜一下", "查一下", "查查",
        ),

        "nearby" to setOf(
            "搜索", "搜一下", "查一下", "查查",
        ),
    )

    // ── Redo-request detection ──

    val redoPhrases = setOf(
        "继续", "接着", "往下", "接上", "续上",
        "重写", "重新写", "重新做", "重做", "再改",
        "改一下", "改下", "修一下", "修下",
        "还是不行", "还是没", "没效果", "不行啊", "还不行",
        "依然", "仍然不", "还有问题", "哪里有问题", "哪里不对",
    )

    /**
     * Returns the allTools set itself, which holds seven names.
     */
    fun defaultTools(): Set<String> = allTools

    fun isRedoRequest(text: String?): Boolean {
        val t = text?.trim() ?: ""
        // Null, blank, multi-line or over-64-character text never counts as a redo, the same
        // limits selectTools applies.
        if (t.isEmpty() || t.length > 64) return false
        if ('\n' in t || '\r' in t) return false
        val lower = t.lowercase()
        // This is a plain substring test, so '继续写' or any short sentence containing 依然 counts.
        return redoPhrases.any { it in lower }
    }

    // ── Agent [TOOLS] tag parser ──

    fun parseToolList(text: String?, available: LinkedHashSet<String>): Set<String>? {
        val trimmed = text?.trim() ?: ""
        // Null means the text is blank, over 2000 characters or lacks the tag. Unlike selectTools,
        // multi-line text is accepted here.
        if (trimmed.isEmpty() || trimmed.length > 2000) return null
        if (!trimmed.contains("[TOOLS]", ignoreCase = true)) return null
        // Stripping _ and - on both sides lets 'Search-Web' or 'searchweb' in the text select
        // search_web.
        val norm = trimmed.lowercase().replace("_", "").replace("-", "")
        // A name may appear anywhere in the text, not only after the tag. Filtering the
        // LinkedHashSet keeps the order of available in the result.
        val result = available.filter {
            norm.contains(it.lowercase().replace("_", "").replace("-", ""))
        }.toSet()
        // A tag with no recognized names gives an empty set, which is distinct from the null
        // returned when the tag is absent.
        return result
    }

    // ── Main tool selection ──

    fun selectTools(text: String): Set<String>? {
        val t = text.trim()
        // Only short single-line messages are routed; anything else returns null, meaning no
        // routing decision.
        if (t.isEmpty() || t.length > 64) return null
        if ('\n' in t || '\r' in t) return null
        val lower = t.lowercase()

        // A global exclusion keyword disables routing
        val wildcardKw = keywordsByCategory["*"]!!
        if (wildcardKw.any { lower.contains(it) }) return null

        val matched = mutableListOf<ToolRoute>()
        for (route in routes) {
            var hit = route.keywords.any { lower.contains(it) }
            if (!hit) {
                // Patterns are tried only when no keyword hit. They run on t rather than lower,
                // which matters only for letters.
                hit = route.patterns.any { it.containsMatchIn(t) }
            }
            if (!hit) continue

            val catKw = keywordsByCategory[route.name]
            // '天气app' hits weather, but its 'app' veto removes the route.
            if (catKw != null && catKw.any { lower.contains(it) }) continue

            matched.add(route)
        }

        if (matched.isEmpty()) return null

        val hasPrimary = matched.any { it.priority == 0 }
        // This local shadows the routes property. For '查一下天气', weather (priority 0) and search
        // (priority 1, via 查一下) both hit. Only weather survives, so the result is get_weather and
        // get_current_time.
        val routes = if (hasPrimary) matched.filter { it.priority == 0 } else matched

        val tools = mutableSetOf<String>()
        // The union drops duplicates, so shared names like get_current_time appear once.
        for (r in routes) tools.addAll(r.tools)
        return tools
    }
}
