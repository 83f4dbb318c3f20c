package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.nav.NavigationAction
import app.text.AppColors

/**
 * A page panel's bar: back (to [backAction]'s page) with [page]'s name, and a close button.
 */
@Composable
fun MainPanel(page: AppScreen, onBack: () -> Unit, backAction: NavigationAction, onClose: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, backAction.target.name, Modifier.clickable(onClick = onBack).padding(6.dp), tint = AppColors.textPrimary())
        Text(page.name, Modifier.weight(1f).padding(start = 8.dp), color = AppColors.textPrimary(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Icon(Icons.Outlined.Close, null, Modifier.clickable(onClick = onClose).padding(6.dp), tint = AppColors.textSecondary())
    }
}
