/*
 * Shows a bitmap full screen over a nearly opaque background colour and closes through a single
 * tap target. The whole Box is clickable and calls onClick. The close icon has no handler of its
 * own, so a tap on it also reaches the Box. The icon is a visual cue with an accessibility label.
 */
package app.store

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.text.AppColors

@Composable
internal fun FullscreenImageContent(onClick: () -> Unit, bitmap: Bitmap) {
    Box(
        Modifier.fillMaxSize()
            .background(AppColors.backgroundColor().copy(alpha = 0.97f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Fit scales the whole bitmap to the padded area, keeping its aspect ratio without
        // cropping. The 44dp vertical padding keeps the image clear of the top-corner icon. A null
        // description keeps the image out of accessibility announcements.
        Image(
            bitmap.asImageBitmap(),
            null,
            Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 44.dp),
            contentScale = ContentScale.Fit,
        )
        Icon(
            Icons.Outlined.Close,
            stringResource(R.string.attach_cancel),
            Modifier.align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(top = 12.dp, end = 14.dp)
                .size(22.dp),
            tint = AppColors.iconColor(),
        )
    }
}
