@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.store

import app.ffmpeg.PreviewInfo
import com.belvidex.phone.store.WebPreviewActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref

/** Flow collector shared by several operators; [kind] selects what [target] and [payload] hold. */
class FlowEmitter2(
    val kind: Int,
    val target: Any,
    val payload: Any
) : FlowCollector<Any?> {
    /**
     * Any kind other than the three constants is read as a count and sent to emitStart.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            INITIAL -> {
                // Finish the preview once no entry with its id is left.
                val previews = value as List<PreviewInfo>
                // Equality with the id decides the match; an empty list also finishes the
                // activity.
                if (previews.none { it.id == payload }) {
                    (target as WebPreviewActivity).finish()
                }
            }
            ACCEPT -> {
                // Pass values downstream while the predicate holds, then abort the flow.
                @Suppress("UNCHECKED_CAST")
                val verdict = target as suspend (Any?) -> Boolean
                if (verdict(value)) {
                    (payload as FlowCollector<Any?>).emit(value)
                } else {
                    // The abort carries this collector as owner, so the operator that installed it
                    // can tell its own early stop from any other abort.
                    throw AbortFlowException(this)
                }
            }
            STOP_AT -> {
                // Store the first matching value and abort the flow.
                @Suppress("UNCHECKED_CAST")
                val verdict = target as suspend (Any?) -> Boolean
                if (verdict(value)) {
                    (payload as Ref.ObjectRef<Any?>).element = value
                    // Aborting right after the store means the ref holds only the first matching
                    // value.
                    throw AbortFlowException(this)
                }
            }
            else -> emitStart((value as Number).toInt())
        }
    }

    /** Emits START once, on the first positive count. */
    suspend fun emitStart(newValue: Int) {
        // The flag makes START go out at most once; later counts, and any count of zero or below,
        // emit nothing.
        if (newValue > 0 && !(target as Ref.BooleanRef).element) {
            target.element = true
            (payload as FlowCollector<SharingCommand>).emit(SharingCommand.START)
        }
    }

    companion object {
        const val INITIAL = 0
        const val ACCEPT = 1
        const val STOP_AT = 2
    }
}
