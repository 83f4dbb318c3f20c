package app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

/** A dialog's text button. */
@Composable
fun DialogTextButton(text: String, onClick: () -> Unit, color: Color = AppColors.textSecondary()) {
    TextButton(onClick = onClick) {
        Text(text, color = color, fontWeight = FontWeight.SemiBold)
    }
}
