/*
 * Records a boolean outcome into the shared Ref.BooleanRef before counting down the latch, so a
 * thread released from await() reads the value already set.
 */
package app.glasses2

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class BooleanLatchSetter(
    val holder: Ref.BooleanRef,
    val latch: CountDownLatch,
    val caseIndex: Int,
) : Function1<Boolean, Unit> {
    override operator fun invoke(ok: Boolean) {
        when (caseIndex) {
            0 -> {
                holder.element = ok
                latch.countDown()
            }
            else -> {
                holder.element = ok
                latch.countDown()
            }
        }
    }
}
