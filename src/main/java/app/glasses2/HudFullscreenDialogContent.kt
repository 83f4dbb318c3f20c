/*
 * Composes a full-screen dismissible HUD preview. A Box fills the screen with the backdrop colour
 * at 97 % alpha and centres a HudSceneCanvas that draws hudState. A close icon is pinned top-right
 * below the status bar, and both the Box and the icon call onDismiss on click.
 */
package app.glasses2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors

/**
 * HUD 全屏预览对话框的内容：几乎不透明的底色上居中显示 HUD 场景，右上角为关闭图标；
 * 点击任意处（含关闭图标）都会调用 [onDismiss]。
 */

@Composable
fun HudFullscreenDialogContent(
    onDismiss: () -> Unit,
    hudState: HudScene,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.backdrop().copy(alpha = 0.97f))
            .clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // The canvas fills the width minus 12 dp on each side; its height is left to
        // HudSceneCanvas. The vertical 44 dp padding keeps it clear of the close icon.
        HudSceneCanvas(
            scene = hudState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 44.dp),
        )
        // Modifier order matters here. The status-bar inset comes first, then the 12/14 dp margin,
        // then the 22 dp size, so the icon's own click target is only the 22 dp square.
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "关闭",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(top = 12.dp, end = 14.dp)
                .size(22.dp)
                .clickable(onClick = onDismiss),
            tint = AppColors.iconTint(),
        )
    }
}
