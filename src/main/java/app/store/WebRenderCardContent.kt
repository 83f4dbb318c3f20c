/*
 * Shows a web page that fills the screen, with a close icon in the top-right corner. The WebView
 * comes from RenderWebViewFactoryAlt. Its content is applied through ProviderSaveAction using the
 * url and kind, and tapping the icon clears dismissState.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.mutableStateOf
import app.chat.ProviderSaveAction
import app.text.AppColors
import app.store.RenderWebViewFactoryAlt

/** Fullscreen web content */
class WebRenderCardContent(
    private val url: String,
    private val kind: ContentKind,
    private val dismissState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(modifier = Modifier.fillMaxSize().background(AppColors.screenBackground())) {
            // The factory builds the view once, but update can run again on recomposition. Each
            // run builds a new ProviderSaveAction with fresh states starting at 0 and null. Those
            // states are not kept between runs, so any values written to them are discarded.
            AndroidView(
                factory = RenderWebViewFactoryAlt,
                modifier = Modifier.fillMaxSize(),
                update = { view -> ProviderSaveAction(url, kind, mutableStateOf(0), mutableStateOf<String?>(null)).invoke(view) }
            )
            // Close button
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = stringResource(android.R.string.cancel),
                tint = AppColors.textPrimary(),
                modifier = Modifier.align(Alignment.TopEnd)
                    .statusBarsPadding().padding(top = 12.dp, end = 14.dp)
                    .size(26.dp)
                    .clickable { dismissState.value = false }
            )
        }
    }
}
