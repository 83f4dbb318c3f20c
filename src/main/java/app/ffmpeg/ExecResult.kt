/*
 * Holds a command's exit code and output, and derives launch and success flags and short text
 * summaries from them.
 */
package app.ffmpeg

data class ExecResult(
  val exitCode: Int,
  val stdout: String,
  val stderr: String,
  /** 非空表示失败原因；未超时时表示命令未能启动 */
  val failure: String? = null,
  val timedOut: Boolean = false,
) {
  /**
   * A timed-out run counts as launched even though failure is set. Only a failure without a
   * timeout means the command never started.
   */
  val isLaunched: Boolean get() = failure == null || timedOut
  val isSuccessful: Boolean get() = isLaunched && exitCode == 0

  /** 错误尾部摘要（取 stderr 最后若干个非空行）*/
  fun stderrTail(lines: Int): String =
    stderr.lineSequence().filter { it.isNotBlank() }.toList().takeLast(lines).joinToString(" / ")

  fun describe(): String = when {
    timedOut -> "超时中断（$failure）"
    !isLaunched -> "未拉起（$failure）"
    exitCode == 0 -> "OK（退出码 0）"
    else -> "退出码 $exitCode"
  }
}
