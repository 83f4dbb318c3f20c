/*
 * Converts a chunk's own 0..100 percent into an overall percent, capped below 100.
 */
package app.agent

import kotlin.jvm.internal.Ref

/** 把分段进度（0..100）换算成总进度并限制在 0..99 内上报。 */
class ProgressReporter(
    private val callback: ((Int) -> Unit)?,
    private val base: Ref.LongRef,
    private val range: ProgressChunk,
    private val total: Long,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // E.g. base 200, size 100, total 400, p1 50: (200+50)*100/400 = 62.
        callback?.invoke(((base.element + p1 * range.size / 100) * 100 / total).toInt().coerceIn(0, 99))
    }
}
