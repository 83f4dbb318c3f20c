package app.glasses2

/** 編碼結果；degradedFromAnim=true 表動畫降級靜幀。 */
// Ok(base64, width, height, animated, degradedFromAnim)
internal data class Ok(
    val base64: String,
    val width: Int,
    val height: Int,
    val animated: Boolean = false,
    val degradedFromAnim: Boolean = false
)
