package app.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/** The building blocks of the settings screens: headers, tappable entries and avatars. */
object BrewImage {
    /** A screen's title in [color] with a line of explanation under it. */
    @Composable
    fun ScreenHeader(title: String, subtitle: String, color: Color) {
        Column {
            Text(title, color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(subtitle, color = AppColors.textSecondary(), fontSize = 13.sp, lineHeight = 18.sp)
        }
    }

    /** A section's heading: a dot in [iconTint], [title] and [description]. */
    @Composable
    fun Header(title: String, description: String, iconTint: Color) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(10.dp).background(iconTint, CircleShape))
            Spacer(Modifier.width(10.dp))
            Column {
                Text(title, color = AppColors.textPrimary(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(description, color = AppColors.textSecondary(), fontSize = 12.sp)
            }
        }
    }

    /** An entry card that runs [onClick] when tapped, unless not [enabled]. */
    @Composable
    fun ActionItem(title: String, description: String, iconTint: Color, enabled: Boolean = true, onClick: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(AppColors.shape)
                .background(AppColors.surface())
                .border(1.dp, AppColors.border(), AppColors.shape)
                .clickable(enabled = enabled, onClick = onClick)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(8.dp).background(if (enabled) iconTint else AppColors.textMuted(), CircleShape))
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(3.dp))
                Text(description, color = AppColors.textSecondary(), fontSize = 12.sp)
            }
        }
    }

    /** A round avatar of [size]: the picture at [url] once loaded, until then the name's initial. */
    @Composable
    fun Avatar(url: String, name: String, size: Dp) {
        val bitmap = remember(url) { mutableStateOf<ImageBitmap?>(null) }
        LaunchedEffect(url) { BitmapLoadStarter(url, bitmap).start() }
        Box(
            modifier = Modifier.size(size).clip(CircleShape).background(AppColors.accent().copy(alpha = 0.2f)),
            contentAlignment = Alignment.Center,
        ) {
            val image = bitmap.value
            if (image != null) {
                Image(image, contentDescription = name, modifier = Modifier.size(size), contentScale = ContentScale.Crop)
            } else {
                Text(name.take(1), color = AppColors.accent(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
