/*
 * Draws a full-screen overlay: a nearly opaque backdrop, an Android media view filling most of the
 * screen, and a caption and close icon pinned to the top corners. Box children draw in order, so
 * the caption and icon sit on top of the media view. The composable keeps no state of its own. It
 * only passes copiedFlag to the view factory, and closing happens solely through onClose on the
 * icon.
 */
package app.store

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.callbacks.MultiActionLambda
import app.text.AppColors as ThemeColors

/**
 * Full-screen media preview with a one-line caption and a close button.
 * The media view is created once per [mediaUri].
 */
@Composable
fun MediaFullscreenContent(
    mediaUri: Uri,
    caption: String,
    onClose: () -> Unit,
    copiedFlag: MutableState<String>
) {
    // At alpha 0.97 the backdrop is almost opaque, so whatever lies beneath barely shows through.
    val bg = ThemeColors.mediaBackdrop().copy(alpha = 0.97f)
    val closeColor = ThemeColors.closeIcon()
    val captionColor = ThemeColors.captionText()

    Box(
        Modifier.fillMaxSize().background(bg),
        contentAlignment = Alignment.Center
    ) {
        // The factory is remembered with mediaUri as its key, so recompositions with the same uri
        // reuse the same factory instance. The 44dp vertical padding keeps the media clear of the
        // top strip where the controls sit.
        AndroidView(
            factory = remember(mediaUri) { MultiActionLambda(15, mediaUri, copiedFlag) },
            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp, vertical = 44.dp)
        )
        // The 44dp end padding leaves room for the icon's 22dp size plus its 14dp end padding
        // (36dp), which keeps the ellipsized text 8dp clear of it.
        Text(
            caption,
            modifier = Modifier.align(Alignment.TopStart).statusBarsPadding()
                .padding(start = 14.dp, end = 44.dp, top = 14.dp),
            color = captionColor, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
        )
        // Clickable comes after size, so the touch target is the 22dp icon box and does not
        // include the outer padding.
        Icon(
            Icons.Outlined.Close, stringResource(R.string.close),
            Modifier.align(Alignment.TopEnd).statusBarsPadding()
                .padding(top = 12.dp, end = 14.dp).size(22.dp)
                .clickable(onClick = onClose),
            tint = closeColor
        )
    }
}
