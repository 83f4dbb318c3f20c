package app.mirror

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belvidex.phone.mirror.ScreenMirrorActivity

/** Content of [ScreenMirrorActivity]: a full-size surface holding the mirror screen. */
class ScreenMirrorContent(
    val activity: ScreenMirrorActivity,
) {
    @Composable
    operator fun invoke() {
        Surface(modifier = Modifier.fillMaxSize()) {
            // A new MirrorSurfaceContent with index 0 is built and invoked on each recomposition.
            MirrorSurfaceContent(activity, 0)()
        }
    }
}
