package app.glasses2

/** What encoding an image for the glasses gave: the image, a refused format, or a failure. */
internal sealed interface EncodeResult

/** 編碼結果；degradedFromAnim=true 表動畫降級靜幀。 */
// EncodedImage(base64, width, height, animated, degradedFromAnim)
internal data class EncodedImage(
    val base64: String,
    val width: Int,
    val height: Int,
    val animated: Boolean = false,
    val degradedFromAnim: Boolean = false
) : EncodeResult

/** The picked file is not an image the glasses take. */
internal object UnsupportedFormat : EncodeResult
