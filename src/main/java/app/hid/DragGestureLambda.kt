/*
 * Pointer-input handler that runs Compose drag detection, with a MultiCallback of kind 2 as its
 * onDrag callback, built from two new float refs and the listener.
 */
package app.hid

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.chat.MultiCallback
import kotlin.jvm.internal.Ref

class DragGestureLambda(private val listener: Function2<Any, Any, Any>) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(p1: PointerInputScope): Unit = p1.run {
        val first = Ref.FloatRef()
        val second = Ref.FloatRef()
        val onDrag = MultiCallback(first, second, listener, 2)
        detectDragGestures(onDrag = onDrag)
    }
}
