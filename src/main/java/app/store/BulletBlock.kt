package app.store

/** 列表项：是否有序、序号、原始文本、层级，以及任务项的完成状态（可为 null）。 */
data class BulletBlock(
    val ordered: Boolean,
    val index: Int,
    val raw: String,
    val level: Int,
    val taskDone: Boolean?,
) : MarkdownBlock
