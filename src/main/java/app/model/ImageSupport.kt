/*
 * Decides whether an error message says that images are not supported, using two keyword lists
 * that must both match in the lowercased text.
 */
package app.model

internal object ImageSupport {
    private val imageKeywords = listOf(
        "image", "vision", "visual", "multimodal", "multi-modal", "content type", "content_type",
        "image_url", "不支持图", "图像", "图片",
    )
    private val unsupportedPhrases = listOf(
        "not support", "unsupported", "only support", "only accepts", "不支持", "仅支持",
    )

    /** 报错信息里同时出现图像相关词与"不支持"类措辞时返回 true。 */
    fun isImageUnsupported(message: String): Boolean {
        if (message.isBlank()) return false
        // Lowercasing lets English text in any letter case match; the Chinese phrases are
        // unchanged by it.
        val text = message.lowercase()
        // Both lists must match, so 'invalid image_url' alone returns false.
        return imageKeywords.any(text::contains) && unsupportedPhrases.any(text::contains)
    }
}
