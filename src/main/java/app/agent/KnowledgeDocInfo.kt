package app.agent

/** 文档信息（不含正文）；charset 为源编码；format 为原文格式。 */
data class KnowledgeDocInfo(@JvmField val id: Long, val name: String, val size: Int, val importedAt: Long, val chunkCount: Int, val charset: String, val format: String)
