package app.glasses2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Tap detection on [scope]; only the tap handler is set and it does nothing, the other callbacks keep their defaults. */
internal class TapGestureLoop(private val scope: PointerInputScope) {
    suspend operator fun invoke() {
        // Suspends while pointer input is active; each detected tap runs the empty handler.
        scope.detectTapGestures(onTap = {})
    }
}
