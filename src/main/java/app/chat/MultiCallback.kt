/*
 * Two-argument callback whose behaviour is chosen by kind, with each branch casting receiver,
 * extra and callback to the types it needs. Kind 0 passes a submit result on at most once and then
 * releases a pending counter. Kind 1 runs a ShowStatusToast on the activity's UI thread. Kind 2
 * adds drag offsets into running totals. Any other kind launches a ShellResultTask on the main
 * dispatcher.
 */
package app.chat

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import app.actions.ClearAllAction
import app.conversation.ZeroCheck
import app.core.ShellResultTask
import app.store.ShowStatusToast
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellSession
import com.belvidex.phone.app.MainActivity
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MultiCallback(
    private val receiver: Any?,
    private val extra: Any?,
    private val callback: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(
        p1: Any?,
        p2: Any?
    ) {
        when (kind) {
            0 -> {
                val action = receiver as ClearAllAction
                val e = extra as AiConversationService
                val submit = callback as Function2<Boolean, String?, Any?>?
                val pressed = p1 as Boolean
                val text = p2 as String?
                val onComplete = action.onComplete as () -> Any?
                val r = action.pending as AtomicInteger
                // compareAndSet on fired lets only the first invocation through, so later calls
                // with the same action do nothing.
                if ((action.fired as AtomicInteger).compareAndSet(0, 1)) {
                    // The finally block runs even if onBusyChanged or submit throws, and
                    // onComplete runs only when pending, after ZeroCheck is applied, equals 0.
                    try { e.onBusyChanged?.invoke(!pressed); submit?.invoke(pressed, text) } finally { if (r.updateAndGet(ZeroCheck()) == 0) onComplete.invoke() }
                }
            }
            1 -> {
                val debug = p1 as Boolean
                val path = p2 as String?
                val activity = receiver as MainActivity
                activity.runOnUiThread(ShowStatusToast(debug, activity, extra as String?, callback as Function2<Boolean, String?, Any?>?, path))
            }
            2 -> {
                val change = p1 as PointerInputChange
                val drag = p2 as Offset
                // The change is marked consumed, so other pointer handlers that check for
                // consumption skip this event.
                change.consume()
                // The two FloatRefs hold running totals. For example, x at 10 followed by drags of
                // 5 and -3 gives 12. The callback gets both totals after each event.
                val viewTranslators = receiver as Ref.FloatRef; viewTranslators.element = drag.x + viewTranslators.element
                val rect = extra as Ref.FloatRef; rect.element = drag.y + rect.element
                (callback as Function2<Float, Float, Any?>).invoke(viewTranslators.element, rect.element)
            }
            else -> {
                // Both arguments may be null. receiver must be a CoroutineScope and callback a
                // Context, and any other type fails with ClassCastException.
                val session = p1 as ExecResult?
                val shell = p2 as ShellSession?
                (receiver as CoroutineScope).launch(
                    Dispatchers.Main,
                    block = ShellResultTask(extra as Ref.ObjectRef<Any?>, callback as Context, session, shell)
                )
            }
        }
    }
}
