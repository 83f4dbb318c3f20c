package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

/** Bold label shown inside a text button on the HUD theme management page. */
object HudThemeTextButtonLabel {
    /**
     * The RowScope parameter is not read; the label is the same wherever it is placed.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        // The colour comes from AppColors.buttonText() and the weight is always bold.
        Text(stringResource(R.string.hud_theme_example_text_button), color = AppColors.buttonText(), fontWeight = FontWeight.Bold)
    }
}
