package app.hid

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

class AwaitGestureLambda(private val manager: BluetoothHidController) : SuspendLambda(2) {
    private val scale: Float = 1.0f
    suspend operator fun PointerInputScope.invoke() {
        // Every gesture is handed to the drag handler at a fixed scale of 1.
        awaitEachGesture(MouseDragGesture(manager, scale, null))
    }
}
