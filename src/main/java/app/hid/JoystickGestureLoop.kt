/*
 * Installs the joystick's drag detector in one of two modes. In drag mode, dragging moves the
 * joystick itself: JoystickDragHandler reports its new fractional position under the key JOYSTICK.
 * Otherwise, dragging steers the thumb: GamepadCallback updates the thumb offset, angle and
 * magnitude states, and the other three handlers are passed as the remaining gesture callbacks.
 */
package app.hid

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.chat.DeviceEventHandler
import kotlin.jvm.internal.Ref

class JoystickGestureLoop(
    private val dragMode: Boolean,
    private val originX: Float,
    private val width: Float,
    private val originY: Float,
    private val height: Float,
    private val onPosition: (String, Offset) -> Unit,
    private val isDragging: MutableState<Boolean>,
    private val thumbOffset: MutableState<Offset>,
    private val angleDeg: MutableState<Float>,
    private val magnitude: MutableState<Float>,
    private val onKeysChanged: (Set<Int>) -> Unit,
    private val controller: BluetoothHidController,
) {
    private val key = "JOYSTICK"

    suspend fun run(scope: PointerInputScope) {
        if (dragMode) {
            // drag moves the joystick itself around the layout
            val dragX = Ref.FloatRef()
            val dragY = Ref.FloatRef()
            val pInput = JoystickDragHandler(
                dragX = dragX,
                dragY = dragY,
                originX = originX,
                width = width,
                originY = originY,
                height = height,
                onPosition = onPosition,
                key = key
            )
            scope.detectDragGestures(onDrag = pInput)
        } else {
            val p0 = DeviceEventHandler(scope, isDragging, thumbOffset, angleDeg, magnitude, 3)
            val p1 = JoystickResetAction(onKeysChanged, controller, isDragging, thumbOffset, angleDeg, magnitude, 0)
            val p2 = JoystickResetAction(onKeysChanged, controller, isDragging, thumbOffset, angleDeg, magnitude, 1)
            val p3 = GamepadCallback(scope, thumbOffset, angleDeg, magnitude)
            // The positional order is onDragStart, onDragEnd, onDragCancel, onDrag; the two reset
            // actions differ only in their last argument, 0 for end and 1 for cancel.
            scope.detectDragGestures(p0, p1, p2, p3)
        }
    }
}
