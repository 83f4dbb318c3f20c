@file:JvmName("BrowserWebContent")

package app.browser

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.text.AppColors
import com.belvidex.phone.R

/** The browser: a bar with the page's title and address and a close button ([onClose]), a progress line while loading, the page. */
@Composable
fun content(webView: WebView, title: String, url: String, loading: Boolean, onClose: () -> Unit) {
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title.ifBlank { url }, color = AppColors.textPrimary(), fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(url, color = AppColors.textSecondary(), fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            TextButton(onClick = onClose) { Text(stringResource(R.string.close), color = AppColors.accent()) }
        }
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = AppColors.accent())
        AndroidView(factory = { webView }, modifier = Modifier.weight(1f).fillMaxWidth())
    }
}
