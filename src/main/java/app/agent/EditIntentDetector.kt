/*
 * Classifies a short, single-line message as an edit request by substring matching. Exclusion
 * phrases are checked first and veto any edit verb, so adding to either list directly widens or
 * narrows what counts as an edit.
 */
package app.agent

/** 改动意图识别：短消息中出现改动类用语且没有解释/暂缓类用语时，视为要求动手修改。 */
internal object EditIntentDetector {

    private val editVerbs: List<String> = listOf(
        // 改
        "修改", "改一下", "改下", "改一改", "改成", "改个", "改掉", "改动", "调整",
        // 重写 / 替换 / 增加
        "优化", "重写", "重做", "重新写", "重新做", "换个", "换成", "替换",
        "加上", "加个", "增加",
        // 删
        "去掉", "删掉", "删除", "移除",
        // 补充 / 完善
        "补充",
        // 造
        "生成", "创建", "新建", "做一个", "做个", "写一个", "写个", "画一个", "画个",
        // 显式引导
        "帮我做", "帮我写", "帮我生成", "帮我改", "帮我加",
        // 安装 / 部署 / 打包
        "安装", "装上", "装到", "卸载", "部署",
        "打包",
        // 修复 / 收尾
        "修复", "修一下", "修下", "修好", "弄好", "搞定它", "处理一下",
        // 续写 / 续做
        "继续", "接着", "往下做", "接着做", "继续做", "再来一次", "再试一次"
    )

    /** 排除词：出现这些时不视为改动意图。 */
    private val explainExclusions: List<String> = listOf(
        "为什么", "怎么会", "是什么原因", "什么意思", "解释一下",
        "讲讲", "说说",        // 解释类问法
        "先别", "不要改",         // 明示只回答不动手
        "别动",
        "先不改", "暂时不"
    )

    /**
     * 是否改代码意图。
     */
    fun isEditRequest(text: String?): Boolean {
        // Null becomes empty, so null and blank input both return false.
        val trimmed = text?.trim().orEmpty()
        if (trimmed.isEmpty() || trimmed.length > 100) return false
        if ('\n' in trimmed || '\r' in trimmed) return false

        val normalized = trimmed.lowercase()
        // For example, "为什么要修改" contains "为什么" and returns false even though it also contains
        // "修改".
        if (explainExclusions.any { normalized.contains(it) }) return false
        // Any single substring hit is enough, so "继续" alone counts as an edit request.
        return editVerbs.any { normalized.contains(it) }
    }
}
