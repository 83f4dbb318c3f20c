package app.mirror

import android.util.Log
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

// Block for Modifier.pointerInput: logs the grid and canvas sizes, then handles each gesture in turn.
internal fun PointerInputSuspend(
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
): suspend PointerInputScope.() -> Unit = {
    val localPixelWidth = pixelWidth.intValue
    val localPixelHeight = pixelHeight.intValue
    Log.i("ScreenMirror", "pointerInput started: g=${gridWidth}x${gridHeight} c=${localPixelWidth}x${localPixelHeight}")

    awaitEachGesture(
        GestureAwaitLambda(
            zoomX = zoomX,
            panX = panX,
            panY = panY,
            gridWidth = gridWidth,
            gridHeight = gridHeight,
            pixelWidth = pixelWidth,
            pixelHeight = pixelHeight,
            lastEventTime = lastEventTime,
            dragState = dragState,
            gestureHandler = gestureHandler,
        )
    )
}
