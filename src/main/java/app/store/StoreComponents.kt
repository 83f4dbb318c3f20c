package app.store

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cache.BitmapConverter
import app.text.AppColors
import com.belvidex.phone.app.R

/** Building blocks of the store's screens. */
object StoreComponents {
    /**
     * An app's header: icon, name, version and size (and rating, when known), its description
     * (cut to three lines until [expanded]; a tap calls [onExpand]); with [enabled], Install and
     * Open buttons.
     */
    @Composable
    @JvmStatic
    fun AppDetailHeader(
        name: String,
        enabled: Boolean,
        icon: Bitmap?,
        description: String,
        onInstall: () -> Unit,
        onOpen: () -> Unit,
        rating: Int?,
        size: Int,
        version: String,
        expanded: Boolean = false,
        onExpand: () -> Unit = {},
    ) {
        val context = LocalContext.current
        val image = remember(icon) { icon?.let { BitmapConverter.convert(android.graphics.drawable.BitmapDrawable(context.resources, it), 256) } }
        Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(72.dp).clip(AppColors.cardShape).background(AppColors.surfaceMuted()), contentAlignment = Alignment.Center) {
                if (image != null) Image(image, name, Modifier.fillMaxSize()) else Text(name.take(1), color = AppColors.textSecondary(), fontSize = 28.sp, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.padding(start = 14.dp).weight(1f)) {
                Text(name, color = AppColors.textPrimary(), fontSize = 22.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                val facts = listOfNotNull(version.formatVersion(), formatSize(size).takeIf { size > 0 }, rating?.let { "★ $it" })
                Text(facts.joinToString(" · "), color = AppColors.textSecondary(), fontSize = 12.sp)
            }
        }
        if (description.isNotBlank()) {
            Text(description, Modifier.padding(top = 10.dp).clickable(onClick = onExpand), color = AppColors.textSecondary(), fontSize = 13.sp,
                maxLines = if (expanded) Int.MAX_VALUE else 3, overflow = TextOverflow.Ellipsis)
        }
        if (enabled) {
            Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StoreActionButton(context.getString(R.string.store_action_install), Modifier.weight(1f).height(42.dp), onClick = onInstall)
                StoreActionButton(context.getString(R.string.store_action_open), Modifier.weight(1f).height(42.dp), primary = false, onClick = onOpen)
            }
        }
    }

    /** A titled section with a coloured side mark, tappable, highlighted when [selected]. */
    @Composable
    @JvmStatic
    @JvmName("SelectableSection")
    fun SelectableSection(enabled: Boolean, color: Color, title: String, onClick: () -> Unit, selected: Boolean, content: @Composable () -> Unit) {
        Column(
            Modifier.fillMaxWidth().clip(AppColors.cardShape).background(if (selected) color.copy(alpha = 0.12f) else Color.Transparent)
                .clickable(enabled = enabled, onClick = onClick).padding(12.dp),
        ) {
            Text(title, color = if (selected) color else AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            content()
        }
    }

    /** A bordered card version of [SelectableSection]. */
    @Composable
    @JvmStatic
    @JvmName("SelectableCard")
    fun SelectableCard(enabled: Boolean, color: Color, title: String, onClick: () -> Unit, selected: Boolean, content: @Composable () -> Unit) {
        Box(Modifier.fillMaxWidth().border(if (selected) 2.dp else 1.dp, if (selected) color else AppColors.outline(), AppColors.cardShape)) {
            SelectableSection(enabled, color, title, onClick, selected, content)
        }
    }
}

/** A byte count as "12.3 MB", "4.0 KB" or "512 B". */
fun formatSize(bytes: Int): String = when {
    bytes >= 1 shl 20 -> "%.1f MB".format(bytes / 1048576.0)
    bytes >= 1 shl 10 -> "%.1f KB".format(bytes / 1024.0)
    else -> "$bytes B"
}
