package app.text

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** A dialog's text button: [text] in [color] (the secondary text colour when unspecified). */
@Composable
fun DialogTextButton(text: String, onClick: () -> Unit, color: Color = Color.Unspecified) {
    TextButton(onClick = onClick) {
        Text(text, color = if (color.isSpecified) color else AppColors.textSecondary(), fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}
