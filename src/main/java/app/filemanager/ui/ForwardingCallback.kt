/*
 * Adapts one callback to another by kind, casting the incoming value to that kind's type before
 * passing it on; a value of the wrong type makes the cast throw.
 */
package app.filemanager.ui

import android.graphics.Bitmap
import app.actions.FfmpegToolProvider
import app.glasses2.ChartPusher

/**
 * 按 [kind] 把收到的值转发给目标回调；默认分支解析 ffmpeg 的进度行。
 */
internal class ForwardingCallback(
    private val target: ((Any?) -> Unit)?,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> { val m = value as String; target!!.invoke(m) }
            // The shared pending counter in ChartPusher is lowered by one before each message is
            // passed on.
            1 -> { val m = value as String; ChartPusher.pendingCount.decrementAndGet(); target!!.invoke(m) }
            // Kinds 2 and 3 skip a null target, while the other forwarding kinds fail when target
            // is null.
            2, 3 -> { val m = value as String; target?.invoke(m) }
            4 -> { target!!.invoke(value as Bitmap?) }
            5 -> { val v = value as Boolean; target!!.invoke(v) }
            6, 7, 8, 9, 10 -> { val clean = value as ((Any?) -> Unit); target!!.invoke(clean) }
            else -> { // 解析 "out_time_ms=" 进度行
                val raw = (value as String).trim()
                if (raw.startsWith("out_time_ms=")) {
                    // The number after the prefix is divided by 1000.0 before formatting, so
                    // out_time_ms=1500000 gives 1500.0; a non-numeric, zero or negative value
                    // sends nothing.
                    val usMicros = raw.substringAfter("out_time_ms=").trim().toLongOrNull()
                    if (usMicros != null && usMicros > 0) {
                        val msg = "[ffmpeg] 已处理 ${FfmpegToolProvider.formatDuration(usMicros / 1000.0)}"
                        target!!.invoke(msg)
                    }
                }
            }
        }
    }
}
