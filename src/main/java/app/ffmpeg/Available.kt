package app.ffmpeg

/** 可用 → 以 [value] 包装 */
data class Available<out T>(val value: T) : Labeled {
  /**
   * An Available is never an Unavailable, so this always returns null.
   */
  override fun label(): String? = (this as? Unavailable)?.reason
}
