/*
 * Provides a RowScope composable that renders the localized on-label string in bold, for use as a
 * button's content slot.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/** Bold button label on the HUD theme page. */
object HudThemeButtonContent {
    @Composable
    fun RowScope.Content() {
        Text(
            text = stringResource(R.string.hud_theme_btn_on),
            fontWeight = FontWeight.Bold
        )
    }
}
