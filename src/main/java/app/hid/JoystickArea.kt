/*
 * Draws a square joystick pad inside the parent box, with a round knob, and handles two drag modes
 * chosen by showArrows. The pad's centre is stored as fractions of the available width and height
 * in positions, so the layout scales with the box. In arrow mode a drag moves the whole pad and
 * reports the new fractional centre through onRelease. Otherwise a drag moves the knob within a
 * circle, and the remembered state knobOffset, joyX, joyY and sent is shared between the gesture
 * handlers, the drawing code and the reset effect.
 */
package app.hid

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import kotlin.math.roundToInt

@Composable
fun JoystickArea(
    positions: SnapshotStateMap<String, Offset>,
    key: String = "JOYSTICK",
    buttons: Set<String>,
    stickHandler: BluetoothHidController,
    onChange: (Set<String>) -> Unit,
    showArrows: Boolean,
    onRelease: (String, Offset) -> Unit,
) {
    BoxWithConstraints {
        val density = LocalDensity.current
        val maxWidth = with(density) { this@BoxWithConstraints.maxWidth.toPx() }
        val maxHeight = with(density) { this@BoxWithConstraints.maxHeight.toPx() }
        val joystickSizeDp = 160.dp
        val knobSizeDp = 60.dp
        val joyPx = with(density) { joystickSizeDp.toPx() }
        val knobPx = with(density) { knobSizeDp.toPx() }

        // With no stored entry the pad sits at 18% across and 49% down; for example, a width of
        // 1000 px gives cx = 180.
        val pos = positions[key] ?: Offset(0.18f, 0.49f)
        val cx = pos.x * maxWidth
        val cy = pos.y * maxHeight

        var knobOffset by remember { mutableStateOf(Offset.Zero) }
        var joyX by remember { mutableStateOf(0f) }
        var joyY by remember { mutableStateOf(0f) }
        var sent by remember { mutableStateOf(false) }

        val buttonsRef = rememberUpdatedState(buttons)

        // The effect restarts whenever sent, joyX or joyY changes, so the axis values go back to
        // zero whenever no drag is active.
        LaunchedEffect(sent, joyX, joyY) {
            if (!sent) {
                joyX = 0f; joyY = 0f
            }
        }

        // This converts the pad's centre to its top-left corner; with cx = 180 and a 160 px pad at
        // density 1, left is 100.
        val left = (cx - joyPx / 2).roundToInt()
        val top = (cy - joyPx / 2).roundToInt()

        Box(
            modifier = Modifier.offset { IntOffset(left, top) }.size(joystickSizeDp),
            contentAlignment = Alignment.Center,
        ) {
            // The pad's light fill and its 1.5 dp outline are both drawn over the full canvas.
            Canvas(modifier = Modifier.size(joystickSizeDp)) {
                drawRect(
                    color = Color(0xFFF0F0F0),
                    topLeft = Offset.Zero,
                    size = size,
                )
                drawRect(
                    color = Color(0xFF3B4250),
                    topLeft = Offset.Zero,
                    size = size,
                    style = Stroke(width = 1.5.dp.toPx()),
                )
            }
            // Knob
            Box(
                modifier = Modifier
                    .offset { IntOffset(knobOffset.x.toInt(), knobOffset.y.toInt()) }
                    .size(knobSizeDp)
                    .clip(CircleShape)
                    .background(if (sent) AppColors.accent().copy(0.5f) else AppColors.surface())
                    .border(1.5.dp, if (sent) AppColors.accent() else AppColors.outline(), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The dot marks the knob only while it is at rest.
                if (!sent) {
                    Text("●", color = AppColors.foreground().copy(0.4f), fontSize = 20.sp)
                }
            }
            // Touch layer over the whole joystick
            Box(
                modifier = Modifier.size(joystickSizeDp).pointerInput(showArrows, cx, cy, maxWidth, maxHeight) {
                    if (showArrows) {
                        // Dragging moves the joystick; its relative position is reported on release
                        var x = cx
                        var y = cy
                        detectDragGestures(
                            onDragEnd = { onRelease(key, Offset(x / maxWidth, y / maxHeight)) },
                        ) { change, dragAmount ->
                            change.consume()
                            // Drag deltas are summed in pixels; a 100 px move right from cx = 180
                            // in a 1000 px box reports x = 0.28.
                            x += dragAmount.x
                            y += dragAmount.y
                        }
                    } else {
                        // In knob mode, sent is true only between drag start and drag end or
                        // cancel, and either end returns the knob to the centre.
                        detectDragGestures(
                            onDragStart = { sent = true },
                            onDragEnd = {
                                sent = false
                                knobOffset = Offset.Zero
                            },
                            onDragCancel = {
                                sent = false
                                knobOffset = Offset.Zero
                            },
                        ) { change, dragAmount ->
                            change.consume()
                            // The knob centre may travel as far as the pad's half-width minus the
                            // knob's half-width, which is 50 dp.
                            val r = (joyPx - knobPx) / 2
                            val moved = knobOffset + dragAmount
                            // Offsets beyond r are scaled back onto the circle: with r = 50, a
                            // move to (60, 80) is 100 away and becomes (30, 40).
                            knobOffset = if (moved.getDistance() > r) moved * (r / moved.getDistance()) else moved
                            // Both axis values are pixel offsets from the pad centre, because the
                            // knob is centre-aligned.
                            joyX = knobOffset.x
                            joyY = knobOffset.y
                        }
                    }
                },
            )
            // The arrow mark appears only in the mode where dragging moves the pad.
            if (showArrows) {
                Text(
                    "↕",
                    modifier = Modifier.align(Alignment.TopEnd).padding(2.dp),
                    color = AppColors.muted().copy(0.4f),
                    fontSize = 8.sp,
                )
            }
        }
    }
}
