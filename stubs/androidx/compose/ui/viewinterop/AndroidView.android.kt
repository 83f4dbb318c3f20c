// Stand-in for Compose's AndroidView (Android-only, not in Compose Desktop): the View is made once
// by [factory] with the composition's Context, joins the Activity's view tree (where the Android
// host runs it: players, texture views, ...), is updated on each recomposition, laid out to the
// composable's size and handed its pointer input as MotionEvents. Compose Desktop can't draw an
// Android View, so the area stays empty in screenshots; [views] lists the Views shown, for the host.
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import java.util.concurrent.CopyOnWriteArrayList

/** The Views on screen, oldest first. */
val views = CopyOnWriteArrayList<View>()

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val context = LocalContext.current
    val view = remember(context) { factory(context) }
    DisposableEffect(view) {
        views.add(view)
        (context as? Activity)?.addContentView(view, ViewGroup.LayoutParams(0, 0))
        onDispose {
            views.remove(view)
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }
    SideEffect { update(view) }
    Box(
        modifier
            .onSizeChanged {
                view.layoutParams = (view.layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply { width = it.width; height = it.height }
                view.measure(View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(it.height, View.MeasureSpec.EXACTLY))
                view.layout(0, 0, it.width, it.height)
            }
            .pointerInput(view) {
                awaitPointerEventScope {
                    var down = 0L
                    while (true) {
                        val event = awaitPointerEvent()
                        val p = event.changes.first().position
                        val action = when (event.type) {
                            PointerEventType.Press -> MotionEvent.ACTION_DOWN.also { down = SystemClock.uptimeMillis() }
                            PointerEventType.Move -> MotionEvent.ACTION_MOVE
                            PointerEventType.Release -> MotionEvent.ACTION_UP
                            else -> continue
                        }
                        val motion = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0)
                        view.dispatchTouchEvent(motion)
                        motion.recycle()
                    }
                }
            }
    )
}
