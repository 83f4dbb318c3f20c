package app.agent

/**
 * 向用户提问的数据结构，由 AskUserActivity 展示。
 *
 * @property text 问题文本
 * @property options 候选项
 * @property multiSelect 是否多选
 * @property allowFreeText 是否允许自由输入
 */
data class Question(
    val text: String,
    val options: List<QuestionOption>,
    val multiSelect: Boolean,
    val allowFreeText: Boolean,
)

/** One option of a [Question]: its text and an optional line of explanation. */
data class QuestionOption(val label: String, val description: String)
