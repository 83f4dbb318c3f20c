package app.store

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.cache.IconCache
import app.text.AppColors
import com.belvidex.phone.app.R

/** Rows of the store: the link-app update banner and an app's screenshot strip. */
object ActionRow {
    /** The banner telling that a newer link app can go to the glasses: update or dismiss. */
    @Composable
    operator fun invoke(onUpdate: () -> Unit, onDismiss: () -> Unit) {
        val context = LocalContext.current
        Row(
            Modifier.fillMaxWidth().padding(bottom = 16.dp).clip(AppColors.cardShape).background(AppColors.accent().copy(alpha = 0.14f))
                .border(1.dp, AppColors.accent(), AppColors.cardShape).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(context.getString(R.string.link_update_banner), Modifier.weight(1f), color = AppColors.textPrimary(), fontSize = 13.sp)
            Text(context.getString(R.string.store_action_update), Modifier.clickable(onClick = onUpdate).padding(8.dp), color = AppColors.accent(), fontWeight = FontWeight.Bold)
            Text("×", Modifier.clickable(onClick = onDismiss).padding(8.dp), color = AppColors.textSecondary(), fontSize = 18.sp)
        }
    }

    /** The screenshots of [app] in a row; a tap opens them full screen at that one. */
    @Composable
    fun Content(app: ApkInfo, iconCache: IconCache, dispatcher: Dispatcher) {
        if (app.count() == 0) return
        val context = LocalContext.current
        val opened = remember(app) { mutableStateOf<Int?>(null) }
        Column(Modifier.padding(top = 18.dp)) {
            SectionTitle(context.getString(R.string.store_screenshots))
            Row(Modifier.padding(top = 10.dp).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (i in 0 until app.count()) {
                    val painter = rememberScreenshotPainter(app.screenshotSources[i], app.screenshotAltSources.getOrNull(i), dispatcher)
                    Box(
                        Modifier.width(120.dp).height(213.dp).clip(AppColors.cardShape).background(AppColors.surfaceMuted())
                            .clickable { opened.value = i },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (painter != null) {
                            Image(painter, app.name + " screenshot " + (i + 1), Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
                        } else {
                            Text((i + 1).toString(), color = AppColors.textSecondary())
                        }
                    }
                }
            }
        }
        opened.value?.let { start ->
            val close = { opened.value = null }
            Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
                val pager = rememberPagerState(start) { app.count() }
                ScreenshotViewer(close, pager, app, dispatcher, context).invoke(currentComposer, 0)
            }
        }
    }
}
