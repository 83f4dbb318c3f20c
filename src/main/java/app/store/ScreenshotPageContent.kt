/*
 * Draws one pager page showing a single screenshot from an ApkInfo, with the painter built by
 * rememberScreenshotPainter using the Dispatcher passed in. The page index picks the primary and
 * alternate source at the same position; if either list is shorter, getOrNull passes null for that
 * slot instead of throwing. When no painter is produced, a localized failure message is shown in
 * place of the image.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.cache.Dispatcher
import app.brew.ApkInfo

class ScreenshotPageContent(
    private val screenshots: ApkInfo,
    private val imageLoader: Dispatcher,
    private val context: Context,
) {
    @Composable
    fun PagerScope.Content(page: Int) {
        // Both sources and the loader are passed together, so the painter can use the alternate
        // source at this index alongside the primary one.
        val painter = rememberScreenshotPainter(
            screenshots.screenshotSources.getOrNull(page),
            screenshots.screenshotAltSources.getOrNull(page),
            imageLoader,
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp, vertical = 44.dp),
            contentAlignment = Alignment.Center,
        ) {
            if (painter != null) {
                Image(
                    painter = painter,
                    contentDescription = screenshots.name + " screenshot " + (page + 1),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            } else {
                Text(
                    text = context.getString(R.string.store_screenshot_load_failed),
                    color = AppColors.primaryText(),
                    fontSize = 14.sp,
                )
            }
        }
    }
}
