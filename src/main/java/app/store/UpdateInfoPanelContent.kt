/*
 * Lays out the update details panel: a version section with current and latest version rows, a
 * thin divider, then a what's-new section whose changelog is built from the same update state.
 * Labels are read from string resources through the passed context.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors
import app.brew.BrewSelfUpdateState

@Composable
fun ColumnScope.UpdateInfoPanelContent(context: Context, updateInfo: BrewSelfUpdateState) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle(
            text = context.getString(R.string.update_version_title)
        )
        // The current version row always shows its code in parentheses, unlike the latest version
        // row.
        UpdateVersionRow(
            label = context.getString(R.string.update_current_version),
            value = "${updateInfo.currentVersion.formatVersion()} (${updateInfo.currentVersionCode})",
            modifier = Modifier.padding(top = 11.dp)
        )
        UpdateVersionRow(
            label = context.getString(R.string.update_latest_version),
            value = if (updateInfo.latestVersion.isBlank()) {
                context.getString(R.string.update_version_unknown)
            } else {
                buildString {
                    append(updateInfo.latestVersion.formatVersion())
                    // The code suffix is added only when present, so latestVersion "1.2" with a
                    // null code shows only the formatted version.
                    updateInfo.latestVersionCode?.let { append(" ($it)") }
                }
            },
            modifier = Modifier.padding(top = 8.dp)
        )
        // A full-width box 1dp high serves as a divider, tinted with the border color at 32%
        // alpha.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .height(1.dp)
                .background(AppColors.d().copy(alpha = 0.32f))
        )
        SectionTitle(
            text = context.getString(R.string.update_whats_new),
            modifier = Modifier.padding(top = 16.dp)
        )
        UpdateChangelog(
            state = updateInfo,
            modifier = Modifier.padding(top = 10.dp)
        )
    }
}
