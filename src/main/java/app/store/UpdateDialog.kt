/*
 * Builds the Compose screens for the app's own update flow from a BrewSelfUpdateState. UpdateSheet
 * is a full-screen page that stacks a header, UpdateHero, a progress row while downloading,
 * UpdateActions and UpdateInfoPanel in a vertical scroll, reading the same state object at each
 * step. UpdateDialog is a separate, simpler dialog driven by plain parameters: a version string, a
 * progress flag and callbacks. Version strings pass through formatVersion before display so each
 * one shows with a single leading "v".
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.SystemUpdateAlt
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.glasses.DialogActionRunner
import app.glasses.MainActivityActions2
import app.text.AppColors
import app.theme.StoreDialog
import app.brew.BrewSelfUpdateState

@Composable
internal fun UpdateActions(state: BrewSelfUpdateState, actions: MainActivityActions2?, modifier: Modifier) {
    val context = LocalContext.current
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The label checks the state in order: downloading wins over available, and only a state
        // that is neither shows the ready text. The button is clickable only while an update is
        // available, no download is running and apkUrl holds non-blank text, so a missing APK link
        // leaves it disabled. Its click target is the nullable actions object passed in by the
        // caller.
        StoreActionButton(
            label = when {
                state.downloading -> context.getString(R.string.text_update_downloading)
                state.available -> context.getString(R.string.text_open_download)
                else -> context.getString(R.string.text_update_ready)
            },
            modifier = Modifier
                .weight(1f)
                .height(44.dp),
            icon = UpdateDialogLambdas.downloadLambda,
            primary = true,
            enabled = state.available && !state.downloading && !state.apkUrl.isBlank(),
            onClick = actions,
        )
        // Enabled whenever releaseUrl is non-blank, independent of the download state, so the
        // release page can be opened during a download or when up to date.
        StoreActionButton(
            label = context.getString(R.string.text_button_open_in_new),
            modifier = Modifier
                .weight(0.72f)
                .height(44.dp),
            icon = UpdateDialogLambdas.openInNewLambda,
            primary = false,
            enabled = !state.releaseUrl.isBlank(),
            onClick = remember(context, state) {
                DialogActionRunner(UpdateDialogFlow.DownloadAction.OpenReleasePage, context, state, 18)
            },
        )
    }
}

@Composable
internal fun UpdateChangelog(state: BrewSelfUpdateState, modifier: Modifier) {
    val context = LocalContext.current
    Column(modifier = modifier.fillMaxWidth()) {
        val notes = state.notes
        // The placeholder appears only when the change list is empty and the notes are blank, so
        // notes made only of whitespace count as absent.
        if (state.changes.isEmpty() && notes.isBlank()) {
            Text(
                text = context.getString(R.string.text_release_empty),
                color = AppColors.textSecondary(),
                fontSize = 13.sp,
                lineHeight = 19.sp,
            )
        } else {
            // Shows at most the first 8 changes. Only the first line has no top gap, so with 3
            // changes the gaps are 0, 6 and 6 dp.
            state.changes.take(8).forEachIndexed { index, text ->
                addReleaseLine(text, Modifier.padding(top = if (index == 0) 0.dp else 6.dp))
            }
            if (!notes.isBlank()) {
                // The notes get a 14dp gap only when change lines sit above them, and the rendered
                // markdown is cut to 5 lines.
                addReleaseMarkdown(
                    markdown = state.notes,
                    modifier = Modifier.padding(top = if (state.changes.isNotEmpty()) 14.dp else 0.dp),
                    maxLines = 5,
                )
            }
        }
    }
}

@Composable
fun UpdateDialog(
    version: String?,
    showProgress: Boolean,
    progress: Int,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
    onSkip: (() -> Unit)?,
) {
    val context = LocalContext.current
    StoreDialog(
        title = context.getString(if (showProgress) R.string.text_update_downloading_title else R.string.text_update_available),
        onDismiss = onDismiss,
        color = AppColors.success(),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // version is not passed through formatVersion here. A null version becomes an empty
            // string, which leaves a bare "v" before the text, and "v1.2" would show as "vv1.2".
            Text(
                text = "v${version.orEmpty()} ${context.getString(R.string.text_ready_to_download)}",
                color = AppColors.textSecondary(),
                fontSize = 13.sp,
                lineHeight = 19.sp,
            )
            if (showProgress) {
                Text(
                    text = context.getString(R.string.text_update_downloading_percent, progress),
                    color = AppColors.accent(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // When no skip callback is supplied, the skip button falls back to plain
                    // dismissal.
                    TextButton(
                        modifier = Modifier.weight(1f),
                        onClick = onSkip ?: onDismiss,
                    ) {
                        Text(
                            text = context.getString(R.string.text_update_skip_version),
                            color = AppColors.textSecondary(),
                        )
                    }
                    Button(
                        onClick = onUpdate,
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(context.getString(R.string.text_update))
                    }
                }
            }
        }
    }
}

@Composable
internal fun UpdateHero(state: BrewSelfUpdateState, modifier: Modifier) {
    val context = LocalContext.current
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(78.dp)
                .clip(AppColors.cardShape)
                .background(if (state.available) AppColors.accent().copy(alpha = 0.18f) else AppColors.surfaceMuted())
                .border(
                    width = 1.dp,
                    color = if (state.available) AppColors.accent().copy(alpha = 0.72f) else AppColors.outline().copy(alpha = 0.6f),
                    shape = AppColors.cardShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (state.available) Icons.Outlined.SystemUpdateAlt else Icons.Outlined.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(34.dp),
                tint = if (state.available) AppColors.accent() else AppColors.success(),
            )
        }
        Column(modifier = Modifier
            .padding(start = 16.dp)
            .weight(1f)) {
            Text(
                text = "Harbor Update",
                color = AppColors.textPrimary(),
                fontSize = 24.sp,
                lineHeight = 29.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            val latest = state.latestVersion
            // Priority is downloading, then available, then a known latest version that is not
            // available, which shows the check-help text, and finally the up-to-date text when no
            // latest version is known. A download that is running therefore hides the available
            // text even when available is true.
            val status = when {
                state.downloading -> context.getString(R.string.text_update_downloading_detail, latest.formatVersion(), state.downloadPercent)
                state.available -> context.getString(R.string.text_update_available)
                !latest.isBlank() -> context.getString(R.string.text_update_check_help)
                else -> context.getString(R.string.text_up_to_date)
            }
            // The status color follows available, not downloading, so an available update keeps
            // the accent color during a download.
            Text(
                text = status,
                modifier = Modifier.padding(top = 7.dp),
                color = if (state.available) AppColors.accent() else AppColors.textSecondary(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The current-version chip always shows, and a blank current version renders as
                // "Current v?". The latest chip appears only once a latest version is known.
                VersionChip("Current ${state.currentVersion.formatVersion()}")
                if (!latest.isBlank()) {
                    VersionChip("Latest ${latest.formatVersion()}")
                }
            }
        }
    }
}

@Composable
internal fun UpdateInfoPanel(state: BrewSelfUpdateState, modifier: Modifier) {
    val context = LocalContext.current
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = AppColors.cardShape,
        colors = CardDefaults.cardColors(containerColor = AppColors.surface().copy(alpha = 0.76f)),
        border = BorderStroke(1.dp, AppColors.outline().copy(alpha = 0.46f)),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = context.getString(R.string.text_detected_version),
                color = AppColors.textSecondary(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            Column(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth(),
            ) {
                val latest = state.latestVersion
                upOverviewItem(
                    value = state.currentVersion.formatVersion(),
                    title = context.getString(R.string.text_current_version),
                    icon = Icons.Outlined.CheckCircle,
                )
                if (!latest.isBlank()) {
                    upOverviewItem(
                        value = latest.formatVersion(),
                        title = context.getString(R.string.text_latest_version),
                        icon = Icons.Outlined.SystemUpdateAlt,
                    )
                }
                upOverviewItem(
                    value = state.downloadPercent.takeIf { state.downloading }?.toString() ?: context.getString(R.string.text_update_job_idle),
                    title = context.getString(R.string.text_update_job_label),
                    icon = Icons.Outlined.Download,
                )
                // Returns early from the inner Column when there are no changes and the notes are
                // blank, so the changelog row is left out entirely instead of showing an empty
                // summary.
                if (state.changes.isEmpty() && state.notes.isBlank()) return@Column

                // The summary is built from the notes alone, so when there are changes but blank
                // notes the row still shows, with the label of an empty string.
                val notes = state.notes.toString()
                upOverviewItem(
                    value = context.getString(R.string.text_update_notes_summary, notesSummaryLabel(notes)),
                    title = context.getString(R.string.text_update_changelog_label),
                    icon = Icons.Outlined.Info,
                )
            }
        }
    }
}

@Composable
fun UpdateSheet(
    state: BrewSelfUpdateState,
    onDismiss: () -> Unit,
    actions: MainActivityActions2?,
    onSkip: (() -> Unit)?,
) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background()),
    ) {
        val scroll = rememberScrollState()
        // verticalScroll comes before the inset and padding modifiers, so the system bar insets
        // and the 132dp bottom padding belong to the scrolled content and scroll with it. The
        // extra bottom space lets the last panel scroll well above the screen's lower edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scroll)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 132.dp),
        ) {
            StoreHomeLayout.SheetHeader(onDismiss)
            UpdateHero(
                state = state,
                modifier = Modifier.padding(top = 18.dp),
            )
            // The progress row exists only while downloading. Inside it, the progress line takes
            // the remaining width and leaves 8dp before the optional button.
            if (state.downloading) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    InstallStateUi.ProgressLine(
                        percent = state.downloadPercent,
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = 16.dp, end = 8.dp),
                    )
                    // The dismiss button is shown only when a skip callback exists, and pressing
                    // it invokes onSkip rather than onDismiss.
                    if (onSkip != null) {
                        TextButton(
                            onClick = onSkip,
                            modifier = Modifier.padding(top = 16.dp),
                        ) {
                            Text(context.getString(R.string.lab_dismiss))
                        }
                    }
                }
            }
            UpdateActions(
                state = state,
                actions = actions,
                modifier = Modifier.padding(top = 18.dp),
            )
            UpdateInfoPanel(
                state = state,
                modifier = Modifier.padding(top = 16.dp),
            )
        }
    }
}

@Composable
internal fun UpdateVersionRow(label: String, value: String, modifier: Modifier) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = AppColors.textSecondary(),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier
            .width(12.dp))
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary(),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

// Trims the version and ensures a single leading "v"; blank versions show as "v?".
internal fun String.formatVersion(): String {
    // Trimming happens before the checks, so whitespace-only input becomes blank and yields "v?",
    // and " 1.4.0 " becomes "v1.4.0".
    val normalized = trim()
    return when {
        normalized.isBlank() -> "v?"
        // The match ignores case, so "V2.0" is returned unchanged with its capital V instead of
        // gaining a second prefix.
        normalized.startsWith("v", ignoreCase = true) -> normalized
        else -> "v$normalized"
    }
}
