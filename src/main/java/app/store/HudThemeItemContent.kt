/*
 * Draws a full-screen overlay that previews one HUD theme. It shows the theme name above either
 * the rendered HUD scene or a loading note. The overlay stays on screen while dialogVisible holds
 * a theme, and any tap on it sets that state to null to dismiss it.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.glasses2.HudScene
import app.glasses2.Theme
import app.text.AppColors

/* -- HUD theme preview overlay -- */

class HudThemeItemContent(
    private val dialogVisible: MutableState<Theme?>,
    private val theme: Theme,
    private val themePreview: HudScene?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The background is 97% opaque so the screen beneath barely shows. Because the whole
        // column is clickable, a tap on the preview itself also closes the overlay.
        Column(modifier = Modifier.fillMaxSize()
            .background(AppColors.screenBackground().copy(alpha = 0.97f))
            .clickable { dialogVisible.value = null }
            .padding(horizontal = 12.dp, vertical = 44.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            androidx.compose.material3.Text(theme.themeName, modifier = Modifier.padding(bottom = 12.dp),
                color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            // A null scene means the preview is not ready yet, so a placeholder line takes its
            // place. The overlay is redrawn with the scene once the caller passes one in.
            if (themePreview != null) {
                app.glasses2.HudSceneCanvas(themePreview, modifier = Modifier.fillMaxWidth())
            } else {
                androidx.compose.material3.Text(stringResource(R.string.nav_loading_preview),
                    color = AppColors.textSecondary(), fontSize = 13.sp)
            }
        }
    }
}
