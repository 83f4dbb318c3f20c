package app.ffmpeg

/** 不可用 → [reason] 原因 */
data class Unavailable(val reason: String) : Labeled {
  /**
   * Unlike Available, the label here is never null.
   */
  override fun label(): String = reason
}
