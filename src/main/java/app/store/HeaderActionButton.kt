package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.text.AppColors

/** A small icon action in a card's header; it takes taps only while [enabled]. */
@Composable
fun HeaderActionButton(enabled: Boolean, onClick: () -> Unit, icon: ImageVector, contentDescription: String) {
    Icon(
        icon,
        contentDescription = contentDescription,
        tint = if (enabled) AppColors.accent() else AppColors.textMuted(),
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick).padding(4.dp).size(16.dp),
    )
}
