package app.mirror

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * One gesture on the mirrored screen: pinch and drag zoom and pan the picture through
 * [gestureHandler] (zoom, x, y); a touch that does not move is a tap, handed to the tap handler in
 * [dragState] in the glasses' pixels ([gridWidth] x [gridHeight], from the view's [pixelWidth] x
 * [pixelHeight] at zoom [zoomX] and pan [panX], [panY]).
 */
@Suppress("UNCHECKED_CAST")
internal fun GestureAwaitLambda(
    zoomX: Float,
    panX: Float,
    panY: Float,
    gridWidth: Int,
    gridHeight: Int,
    pixelWidth: MutableIntState,
    pixelHeight: MutableIntState,
    lastEventTime: MutableLongState,
    dragState: State<*>,
    gestureHandler: Function3<*, *, *, *>,
): suspend AwaitPointerEventScope.() -> Unit = {
    val down = awaitFirstDown(requireUnconsumed = false)
    var zoom = zoomX
    var x = panX
    var y = panY
    var travelled = 0f
    var multiTouch = false
    do {
        val event = awaitPointerEvent()
        if (event.changes.count { it.pressed } > 1) multiTouch = true
        val zoomChange = event.calculateZoom()
        val pan = event.calculatePan()
        travelled += pan.getDistance()
        if (multiTouch || travelled > viewConfiguration.touchSlop) {
            zoom *= zoomChange
            x += pan.x
            y += pan.y
            (gestureHandler as (Float, Float, Float) -> Unit)(zoom, x, y)
            event.changes.forEach { it.consume() }
        }
    } while (event.changes.any { it.pressed })
    lastEventTime.longValue = System.currentTimeMillis()
    val w = pixelWidth.intValue
    val h = pixelHeight.intValue
    if (!multiTouch && travelled <= viewConfiguration.touchSlop && w > 0 && h > 0 && gridWidth > 0 && gridHeight > 0) {
        // Undo the picture's zoom about its centre and its pan, then scale to the glasses' pixels.
        val vx = (down.position.x - w / 2f - panX) / zoomX + w / 2f
        val vy = (down.position.y - h / 2f - panY) / zoomX + h / 2f
        val gx = (vx * gridWidth / w).toInt()
        val gy = (vy * gridHeight / h).toInt()
        if (gx in 0 until gridWidth && gy in 0 until gridHeight) (dragState.value as (Int, Int) -> Unit)(gx, gy)
    }
}
