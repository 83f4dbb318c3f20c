package app.mirror

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.belvidex.phone.mirror.ScreenMirrorActivity

/** Content of [ScreenMirrorActivity]: a full-size surface holding the mirror screen. */
class MirrorContent(
    val activity: ScreenMirrorActivity,
) : (Composer, Int) -> Unit {
    private val content: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize()) {
            // A new ScreenMirrorContent with page 0 is built and invoked on each recomposition.
            (ScreenMirrorContent(activity, 0) as @Composable () -> Unit)()
        }
    }

    // Called as the composable lambda ScreenMirrorContent's theme wrapper hands it (composer, changed flags).
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)
}
