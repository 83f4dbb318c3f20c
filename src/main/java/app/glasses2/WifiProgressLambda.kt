/*
 * Holds one shared composable, usable inside an animated-visibility block, that draws a 16dp
 * circular spinner with a 2dp stroke in the app text color.
 */
package app.glasses2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors

object WifiProgressLambda {
    // Small spinner shown while the glasses Wi-Fi config is in progress.
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = AppColors.textColor(),
            strokeWidth = 2.dp
        )
    }
}
