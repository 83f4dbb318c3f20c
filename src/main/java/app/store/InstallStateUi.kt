/*
 * Compose helpers for showing install progress: ProgressLine draws a labelled percent bar, and
 * describeState turns an InstallState into a localized status line for a named pack.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.startup.InstallState

internal object InstallStateUi {
    /**
     * Progress line: a bold label and the percent in one row, above a thin bar
     * filled to [percent] (at least 2%).
     */
    @Composable
    fun ProgressLine(percent: Int, modifier: Modifier) {
        // Percent is clamped to 0..100 before scaling, then floored at 0.02 so the bar never
        // vanishes: 0 or -5 gives 0.02, 37 gives 0.37 and 150 gives 1.0, while the text below
        // still shows the raw value.
        val fraction = (percent.coerceIn(0, 100) / 100f).coerceAtLeast(0.02f)
        val ctx = LocalContext.current
        Column(modifier = modifier) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = ctx.getString(app.R.string.system_sync_progress_ui),
                    color = AppColors.highlight(),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The weighted spacer takes all leftover row width, pushing the percent text to
                // the right edge.
                androidx.compose.foundation.layout.Spacer(Modifier.weight(1f))
                Text(
                    text = "$percent%",
                    color = AppColors.highlight(),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The outer box is the full-width track, clipped to trackShape so the fill drawn
            // inside shares its outline.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 5.dp)
                    .height(5.dp)
                    .clip(AppColors.trackShape)
                    .background(AppColors.track())
            ) {
                // The fill width is a fraction of the track box, not of the screen.
                Box(
                    Modifier
                        .fillMaxWidth(fraction)
                        .height(5.dp)
                        .background(AppColors.highlight())
                )
            }
        }
    }

    /** A human-readable line for the given install state. */
    fun describeState(ctx: Context, pack: String, state: InstallState): String = when (state) {
        // Downloading ignores pack and shows one fixed message.
        InstallState.Downloading -> ctx.getString(app.R.string.fetching_pack)
        // The pack named glasses has its own string, and other packs pass their name as a format
        // argument.
        InstallState.Installing -> if (pack == "glasses") ctx.getString(app.R.string.installing_glasses_pack) else ctx.getString(app.R.string.installing_pack, pack)
        // Failed formats pack into its own string, and any other state falls to the else branch,
        // which reads the same as Installing for a non-glasses pack.
        InstallState.Failed -> ctx.getString(app.R.string.retry_log, pack)
        else -> ctx.getString(app.R.string.installing_pack, pack)
    }
}
