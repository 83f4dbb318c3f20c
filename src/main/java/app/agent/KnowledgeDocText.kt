package app.agent

/** 文档正文：text 为正文，truncated 标是否截断。 */
data class KnowledgeDocText(val text: String, val truncated: Boolean)
