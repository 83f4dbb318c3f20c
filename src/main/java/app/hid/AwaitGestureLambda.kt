/*
 * Pointer-input handler that, for every gesture in the scope, runs MouseDragGesture's
 * detectMouseDrag with the controller and a fixed 1.0 scale.
 */
package app.hid

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

class AwaitGestureLambda(private val manager: BluetoothHidController) : suspend (PointerInputScope) -> Unit {
    private val scale: Float = 1.0f
    override suspend fun invoke(p1: PointerInputScope): Unit = p1.run {
        awaitEachGesture { with(MouseDragGesture(manager, scale)) { detectMouseDrag() } }
    }
}
