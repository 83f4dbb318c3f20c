package app.store

/**
 * 详情页中的一段文本，附带其类型。
 */
data class DetailTextBlock(
    val kind: DetailBlockKind,
    val text: String
)
