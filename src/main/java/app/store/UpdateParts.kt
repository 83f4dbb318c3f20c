package app.store

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/** The self-update sheet's two ways to get the new version. */
object UpdateDialogFlow {
    enum class DownloadAction { Download, OpenReleasePage }
}

/**
 * A wide button with an [icon] before its [label]; [primary] fills it with the accent colour,
 * otherwise it is outlined. A null [onClick] leaves it disabled.
 */
@Composable
fun StoreActionButton(
    label: String,
    modifier: Modifier = Modifier,
    icon: ComposableLambda? = null,
    primary: Boolean = true,
    enabled: Boolean = true,
    onClick: (() -> Any?)?,
) {
    val body: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            icon?.invoke(currentComposer, 0)
            Text(label, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
    if (primary) {
        Button(onClick = { onClick?.invoke() }, modifier = modifier, enabled = enabled && onClick != null, shape = AppColors.buttonShape,
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent(), contentColor = AppColors.onAccent())) { body() }
    } else {
        OutlinedButton(onClick = { onClick?.invoke() }, modifier = modifier, enabled = enabled && onClick != null, shape = AppColors.buttonShape,
            border = BorderStroke(1.dp, AppColors.outline())) { body() }
    }
}

/** A small rounded tag holding [text]. */
@Composable
fun VersionChip(text: String) {
    Text(
        text,
        modifier = Modifier.background(AppColors.surfaceMuted(), AppColors.chipShape).border(1.dp, AppColors.outline(), AppColors.chipShape)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = AppColors.textSecondary(),
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** One line of an overview: an [icon], the [title] and its [value] at the end. */
@Composable
fun upOverviewItem(value: String, title: String, icon: ImageVector) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = AppColors.accent())
        Text(title, modifier = Modifier.padding(start = 10.dp).weight(1f), color = AppColors.textSecondary(), fontSize = 13.sp)
        Text(value, color = AppColors.textPrimary(), fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** One change of a release, as a bullet line. */
@Composable
fun addReleaseLine(text: String, modifier: Modifier) {
    Row(modifier.fillMaxWidth()) {
        Text("•", color = AppColors.accent(), fontSize = 13.sp, modifier = Modifier.padding(end = 8.dp))
        Text(text, color = AppColors.textPrimary(), fontSize = 13.sp, lineHeight = 19.sp)
    }
}

/** Release notes in Markdown, shown as plain text (markers dropped) in at most [maxLines] lines. */
@Composable
fun addReleaseMarkdown(markdown: String, modifier: Modifier, maxLines: Int) {
    Text(
        markdown.replace(Regex("[*_`#>]"), "").trim(),
        modifier = modifier.fillMaxWidth(),
        color = AppColors.textSecondary(),
        fontSize = 13.sp,
        lineHeight = 19.sp,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The first line of release [notes], cut to 40 characters. */
fun notesSummaryLabel(notes: String): String {
    val first = notes.trim().lineSequence().firstOrNull().orEmpty().replace(Regex("[*_`#>]"), "").trim()
    return if (first.length > 40) first.take(39) + "…" else first
}

/** A section's small heading. */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(text, color = AppColors.textSecondary(), fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
    }
}
