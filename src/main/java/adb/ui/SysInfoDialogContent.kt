/*
 * Renders a scrollable system-info dialog body for an AdbClient. Three state holders (data,
 * loading, error) are remembered across recompositions and passed to StartSessionLauncher from a
 * one-shot effect, which can update them. The layout branches on those holders: a loading message
 * first, then the error text if one is set, otherwise three titled sections. Each section is built
 * by InfoSectionContent from the same data holder plus its own section index.
 */
package adb.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.text.AppColors
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope

class SysInfoDialogContent(
    val context: Context,
    val infoSource: CoroutineScope
) {

    @Composable
    operator fun invoke(client: AdbClient) {
        // Starts with thirteen "?" placeholders rather than null, so the holder is non-null from
        // the first frame.
        val data = remember { mutableStateOf<SysData?>(SysData("?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?")) }
        // Starts true, so the first frame shows the loading message instead of the placeholder
        // data.
        val loading = remember { mutableStateOf(true) }
        // The empty string means no error; any non-empty text replaces the sections once loading
        // is false.
        val error = remember { mutableStateOf("") }

        // Loads the system info once; loading, error and data pick the branch shown below.
        LaunchedEffect(Unit) {
            StartSessionLauncher(infoSource, loading, client, context, data, error)
        }

        // Scrolling sits on the outer box, so a long section list can scroll inside the dialog.
        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight().verticalScroll(rememberScrollState())) {
            if (loading.value) {
                Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    Text(context.getString(R.string.sysinfo_loading), fontSize = 13.sp, color = AppColors.textMuted())
                }
            } else if (error.value.length > 0) {
                Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    Text(error.value, fontSize = 13.sp, color = AppColors.textError())
                }
            } else {
                // Every section reads the same data holder; only the index passed as the first
                // argument, 0, 1 or 2, differs.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    SectionTitle(context.getString(R.string.sysinfo_section_kernel), AppColors.accentPrimary()) {
                        InfoSectionContent(0, context, data).invoke(this)
                    }
                    SectionTitle(context.getString(R.string.sysinfo_section_network), AppColors.accentSecondary()) {
                        InfoSectionContent(1, context, data).invoke(this)
                    }
                    SectionTitle(context.getString(R.string.sysinfo_ram), AppColors.accentTertiary()) {
                        InfoSectionContent(2, context, data).invoke(this)
                    }
                }
            }
        }
    }
}
