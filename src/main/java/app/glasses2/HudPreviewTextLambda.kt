/*
 * Supplies a composable that draws one of two error messages inside the HUD preview box, in 12sp
 * text with the app text color. The two shared instances fix kind to 0 and 1.
 */
package app.glasses2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.text.AppColors

class HudPreviewTextLambda(val kind: Int) {
    companion object {
        val sceneDataCorrupt = HudPreviewTextLambda(0)
        val dslInvalid = HudPreviewTextLambda(1)
    }

    // Error text shown inside the HUD preview shell.
    val content: @Composable BoxScope.() -> Unit = {
        val text = when (kind) {
            // Kind 0 selects this message, and every other kind, not only 1, gets the second.
            0 -> "场景数据损坏"
            else -> "场景 DSL 不合法"
        }
        Text(
            text = text,
            color = AppColors.textColor(),
            fontSize = 12.sp
        )
    }
}
