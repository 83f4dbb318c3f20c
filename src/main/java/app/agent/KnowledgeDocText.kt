package app.agent

/** 文档正文：text 为正文，truncated 标是否截断。 */
data class KbDocText(val text: String, val truncated: Boolean)
