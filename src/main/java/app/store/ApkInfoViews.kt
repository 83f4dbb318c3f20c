package app.store

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.text.AppColors
import com.belvidex.phone.app.R

/** The detail sheet's sections about an app. */
object ApkInfoSections {
    /** What the app is: its listing's about line and description. */
    @Composable
    @JvmStatic
    fun Header(item: ApkInfo, modifier: Modifier) {
        val listing = item.listing ?: return
        Column(modifier.fillMaxWidth()) {
            listing.about?.let { Text(it, color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
            listing.descriptionMarkdown?.let { addReleaseMarkdown(it, Modifier.padding(top = 6.dp), 12) }
        }
    }

    /** Facts: version, category, and each build's package and size. */
    @Composable
    @JvmStatic
    fun Details(item: ApkInfo, modifier: Modifier) {
        val context = LocalContext.current
        Column(modifier.fillMaxWidth()) {
            SectionTitle(context.getString(R.string.store_details))
            UpdateVersionRow(context.getString(R.string.store_detail_version), item.version.formatVersion() + (item.versionCode?.let { " ($it)" } ?: ""), Modifier.padding(top = 8.dp))
            item.category?.let { UpdateVersionRow(context.getString(R.string.store_detail_category), it, Modifier.padding(top = 6.dp)) }
            for (artifact in item.artifacts) {
                UpdateVersionRow(context.getString(R.string.store_detail_package) + " (" + artifact.target + ")", artifact.packageName ?: "-", Modifier.padding(top = 6.dp))
                artifact.sizeBytes?.let { UpdateVersionRow(context.getString(R.string.store_detail_size) + " (" + artifact.target + ")", formatSize(it.toInt()), Modifier.padding(top = 6.dp)) }
            }
            item.releases.firstOrNull()?.let { release ->
                release.changes.take(8).forEachIndexed { i, line -> addReleaseLine(line, Modifier.padding(top = if (i == 0) 10.dp else 6.dp)) }
            }
        }
    }

    /** Links: the app's source code page, opened in the browser. */
    @Composable
    @JvmStatic
    fun Actions(item: ApkInfo, modifier: Modifier) {
        val url = item.sourceUrl ?: return
        val context = LocalContext.current
        Text(
            context.getString(R.string.store_detail_source),
            modifier.clickable { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }.padding(vertical = 8.dp),
            color = AppColors.accent(),
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** An app as a small card: name and summary. */
object ApkInfoCard {
    @Composable
    @JvmStatic
    fun Card(item: ApkInfo, modifier: Modifier) {
        Column(modifier.fillMaxWidth().padding(8.dp)) {
            Text(item.name, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(item.summary, color = AppColors.textSecondary(), fontSize = 12.sp)
        }
    }
}

/** An app as a list row; a tap passes it to [onAction]. */
object ApkInfoViews {
    @Composable
    @JvmStatic
    fun apkInfoItem(item: ApkInfo, dispatcher: Dispatcher, onAction: (ApkInfo) -> Unit) {
        Row(Modifier.fillMaxWidth().clickable { onAction(item) }.padding(vertical = 8.dp)) {
            ApkInfoCard.Card(item, Modifier.weight(1f))
        }
    }
}
