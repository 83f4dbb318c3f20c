package app.mirror

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.text.AppColors

/** The mirror screen's fixed key icons that [ComposableSingletons] holds: Home (1) and Recents (2). */
object MirrorKeyIcons {
    @JvmField
    val lambda1Content: @Composable () -> Unit = { Icon(Icons.Outlined.Home, "Home", tint = AppColors.iconTint()) }

    @JvmField
    val lambda2Content: @Composable () -> Unit = { Icon(Icons.Outlined.Menu, "Recents", tint = AppColors.iconTint()) }
}
