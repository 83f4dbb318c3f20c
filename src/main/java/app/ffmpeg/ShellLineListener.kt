package app.ffmpeg

import java.util.concurrent.atomic.AtomicReference

// 按 mode 分派的单参回调：mode 0 把一行追加到会话输出，其他 mode 把收到的字符串存进引用。
class ShellLineListener(
    val sessionRef: AtomicReference<Any?>,
    val mode: Int,
) : (String) -> Unit {
    override fun invoke(line: String) {
        when (mode) {
            0 -> {
                // mode 0: append the line to the session output; dropped if there is no session yet
                val s = sessionRef.get() as ShellSession? ?: return
                val v = s.output
                val cur = v.value
                // bound: keep only last 16000 chars once the output exceeds 20000
                v.value = if (cur.length > 20000) {
                    // With 20001 characters already stored, 16000 are kept, then the new line and
                    // its newline.
                    cur.takeLast(16000) + line + "\n"
                } else {
                    cur + line + "\n"
                }
            }
            else -> {
                // other modes: store the received string
                sessionRef.set(line)
            }
        }
    }
}
