/*
 * Provides two text heuristics. isChitchat decides whether a short, single-line message is pure
 * small talk, and hasNeedToolsMarker spots a tool-request tag in a model answer. isChitchat checks
 * length and line breaks, then rejects the message if it contains any tool keyword, and only then
 * tries the chitchat regexes, so a keyword always beats a matching greeting.
 */
package app.agent

/**
 * 纯聊天短消息的启发式判定：命中闲聊句式且不含任何工具关键词时视为闲聊。
 */
internal object ToolIntentDetector {

    /**
     * Most patterns are anchored only at the start, but matches() needs the whole string to fit,
     * so the trailing character class must absorb everything else. For example, "你好呀！" matches but
     * "你好，帮个忙" does not.
     */
    private val chitchatPatterns: List<Regex> = listOf(
        """^(你好|您好|哈喽|哈罗|嗨|hi|hello|hey|在吗|在么|在不在)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex(RegexOption.IGNORE_CASE),
        """^(早上好|早安|上午好|中午好|下午好|晚上好|晚安|好梦|午安)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex(),
        """^(谢谢|谢谢啦|多谢|感谢|感谢感谢|辛苦了|辛苦啦|麻烦你了|麻烦啦|你真好|你真棒)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex(),
        """^(再见|拜拜|白白|下次见|回见|我走了|我先走了|不打扰了)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex(),
        """^(嗯+|嗯嗯|哦+|噢+|喔+|好滴|好的|好嘞|好呀|好啊|好吧|行吧|可以|没问题|收到|明白|了解了|知道了|知道啦|懂了|ok|okay)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex(RegexOption.IGNORE_CASE),
        """^(哈哈+|嘿嘿+|嘻嘻+|呵呵+|233+|666+|wow|哇|哇塞)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex(RegexOption.IGNORE_CASE),
        """^(爱你|喜欢你|想你了|抱抱|比心|陪我聊聊天|陪我聊聊|陪我玩|无聊啊|好无聊|我回来了)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex(),
        """^(你是谁|你叫什么名字?|你是机器人吗|你是人吗|你是什么|自我介绍[一下]+|你会什么|你能做什么|你会做什么)[?？!！。~～。，,\s]*$""".toRegex(),
        """^(讲个笑话|说个笑话|来个笑话|讲个冷笑话|说个冷笑话|说个谜语|出个谜语|夸夸我|安慰一下我|哄哄我|给我加油)[!！?？。~～。，,\s啊呀哦呢叭吧啦]*""".toRegex()
    )

    private val toolKeywords: List<String> = listOf(
        // 时间/日期/倒计时
        "几点", "时间", "日期", "几号", "星期",
        "礼拜", "天气", "气温", "温度", "下雨",
        "提醒", "闹钟", "定时", "倒计时",
        "日历", "日程", "会议",

        // 通讯
        "打电话", "拨打", "拨号", "短信", "微信",
        "qq",

        // 播放/音乐/媒体
        "播放", "放一首", "来一首", "唱歌", "音乐",
        "歌曲", "暂停", "下一首", "上一首", "歌词",

        // 设备/系统控制
        "音量", "亮度", "静音", "蓝牙", "wifi",
        "热点", "电量", "电池", "充电",

        // 拍照/图片
        "截图", "截屏", "拍照", "拍一张",
        "看看", "看一下", "眼镜",

        // App
        "打开", "启动", "安装", "卸载", "应用", "app",

        // 搜索/查询
        "搜索", "搜一下", "搜个", "查一下", "查个",
        "查询", "查查", "帮我查",
        "新闻", "资讯", "股价", "汇率", "基金", "股票",

        // 文件/写文档
        "文件", "保存", "生成", "写一个", "写个",

        // 代码/翻译
        "代码", "翻译成", "翻译为", "朗读",

        // URL 链接
        "http", "www.", ".com", ".cn", ".html"
    )

    /**
     * 返回 `true` 表示该消息像纯聊天；
     * 过长、多行、含工具关键词或未匹配任何闲聊句式时返回 `false`。
     */
    fun isChitchat(text: String): Boolean {
        val trimmed = text.trim()
        if (trimmed.isEmpty() || trimmed.length > 64) return false
        if ('\n' in trimmed || '\r' in trimmed) return false

        val normalized = trimmed.lowercase()
        // Keywords are checked against the lowercased text, so "WiFi" is rejected through "wifi".
        if (toolKeywords.any { normalized.contains(it) }) return false

        // The regexes see the original trimmed text, so only patterns with IGNORE_CASE accept
        // forms like "Hi" or "OK".
        if (chitchatPatterns.any { it.matches(trimmed) }) return true

        return false
    }

    /** LLM 给出的「需要完整工具」回答标记，大小写不敏感 */
    fun hasNeedToolsMarker(text: String?): Boolean {
        val trimmed = text?.trim().orEmpty()
        if (trimmed.isEmpty() || trimmed.length > 200) return false
        // The marker may appear anywhere within at most 200 trimmed characters; a longer reply
        // returns false even if it contains the marker.
        return "[NEED_TOOLS]".lowercase() in trimmed.lowercase()
    }
}
