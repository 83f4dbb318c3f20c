package app.mirror

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belvidex.phone.mirror.ScreenMirrorActivity

/** Content of [ScreenMirrorActivity]: a full-size surface holding the mirror screen. */
class MirrorContent(
    val activity: ScreenMirrorActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(modifier = Modifier.fillMaxSize()) {
            // A new ScreenMirrorContent with page 0 is built and invoked on each recomposition.
            (ScreenMirrorContent(activity, 0) as @Composable () -> Unit)()
        }
    }
}
