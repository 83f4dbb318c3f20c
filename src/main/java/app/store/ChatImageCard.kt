package app.store

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.OpenInFull
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.glasses2.HudPreviewRoute
import app.text.AppColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders an image card: image icon + format label, toolbar with fullscreen
 * expand and download actions, image body, and a fullscreen dialog.
 */
@Composable
fun ChatImageCard(url: String, onClick: (() -> Unit)? = null) {
    // hud:// scheme → dedicated preview panel
    if (url.startsWith("hud://")) {
        // The early return skips all state and loading below, and a null onClick becomes a
        // do-nothing dismiss handler.
        HudPreviewRoute(url, onDismiss = onClick ?: {})
        return
    }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on url, so a new URL resets the card to its loading state. The downloading and
    // fullscreen flags below are not keyed and keep their values.
    var bitmap by remember(url) { mutableStateOf<Bitmap?>(null) }
    var error by remember(url) { mutableStateOf(false) }
    var downloading by remember { mutableStateOf(false) }
    var showFullscreen by remember { mutableStateOf(false) }

    // A null result sets error to true, so the spinner shows only until the first result arrives.
    LaunchedEffectImage(url) { result ->
        bitmap = result
        error = result == null
    }

    // -- Image format shown in the header label ------------------------------
    val imageType = remember(url) { ImageType.fromUrl(url) }

    // -- Card layout: header (icon+label | expand | download), then image body (click → fullscreen) -----
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(AppColors.surface())
            .border(1.dp, AppColors.divider(), RoundedCornerShape(10.dp)),
    ) {
        // Card header: image icon + format label, then expand | download toolbar
        Row(
            modifier = Modifier.fillMaxWidth().height(34.dp)
                .background(AppColors.iconTint().copy(alpha = 0.12f))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.Image, null, Modifier.size(15.dp), AppColors.iconTint())
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = imageType.label,
                color = AppColors.iconTint(),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.8.sp,
            )
            // The weighted spacer takes the leftover width and pushes both buttons to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            HeaderGlyph(
                enabled = bitmap != null,
                onClick = { showFullscreen = true },
                icon = Icons.Outlined.OpenInFull,
                description = stringResource(R.string.chat_image_expand),
            )
            // It is disabled while a download runs, so a second tap cannot start another save
            // until the first job ends.
            HeaderGlyph(
                enabled = (bitmap != null) && !downloading,
                onClick = {
                    downloading = true
                    scope.launch {
                        // invokeOnCompletion runs whether the job completes, throws or is
                        // cancelled, so the button always comes back.
                        SavePageAction(url, context, imageType, mutableStateOf(true)).run()
                    }.invokeOnCompletion { downloading = false }
                },
                icon = if (downloading) null else Icons.Outlined.Download,
                description = stringResource(R.string.chat_image_download),
                selected = downloading,
            )
        }

        // Adds a one-pixel divider between the header and the image body.
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(AppColors.divider()))

        // Image body
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 80.dp, max = 260.dp)
                .background(AppColors.background())
                .then(if (bitmap != null) Modifier.clickable { showFullscreen = true } else Modifier),
            contentAlignment = Alignment.Center,
        ) {
            // Copying to a local val lets Kotlin smart-cast, which it cannot do with a delegated
            // var.
            val bmp = bitmap
            if (bmp != null) {
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().padding(6.dp).clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Fit,
                )
            } else if (error) {
                // Shown only after loading ended with null, whether the fetch returned nothing,
                // decoding failed or an exception was caught.
                Text(stringResource(R.string.chat_image_failed),
                    color = AppColors.textPrimary(), fontSize = 12.sp)
            } else {
                // Shown while no result has arrived yet, meaning bitmap is null and error is
                // false.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = AppColors.iconTint(),
                    strokeWidth = 2.dp,
                )
            }
        }
    }

    // The same smart-cast copy as in the body. If bitmap becomes null, for example after a URL
    // change, the dialog is not drawn even though showFullscreen may still be true.
    val fullscreenBitmap = bitmap
    if (showFullscreen && fullscreenBitmap != null) {
        ImageFullscreenDialog(fullscreenBitmap) { showFullscreen = false }
    }
}

// ---------------------------------------------------------------------------
// Small icon button for the card header (30×30 touch target)
// ---------------------------------------------------------------------------
@Composable
fun HeaderGlyph(
    enabled: Boolean,
    onClick: () -> Unit,
    icon: ImageVector?,
    description: String,
    selected: Boolean = false,
) {
    // The clip comes before clickable so the press ripple gets the same rounded corners. A
    // disabled glyph gets no click handling at all.
    Box(
        modifier = Modifier
            .padding(start = 2.dp)
            .size(30.dp)
            .clip(RoundedCornerShape(8.dp))
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // selected takes priority and replaces the icon with a small spinner. If selected is false
        // and icon is null, the box stays empty.
        if (selected) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = AppColors.iconTint(),
                strokeWidth = 1.6.dp,
            )
        } else if (icon != null) {
            // Disabled icons are drawn at 35% alpha of the primary text color.
            Icon(icon, description, Modifier.size(16.dp),
                if (enabled) AppColors.textPrimary() else AppColors.textPrimary().copy(alpha = 0.35f))
        }
    }
}

// ---------------------------------------------------------------------------
// Fullscreen dialog showing the image
/** Opens a fullscreen modal for the given bitmap. */
@Composable
fun ImageFullscreenDialog(bitmap: Bitmap, onDismiss: () -> Unit) {
    // Back presses and taps outside call onDismiss through onDismissRequest.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // usePlatformDefaultWidth = false lets this content span the full window width. Tapping
        // the content closes the dialog too.
        FullscreenImageContent(
            bitmap = bitmap,
            onClick = onDismiss,
        )
    }
}

/** Loads the image for [url] whenever it changes and reports the decoded bitmap, or null on failure. */
@Composable
fun LaunchedEffectImage(url: String, onResult: (Bitmap?) -> Unit) {
    // Keyed on url, so a new URL cancels the running load and starts a fresh one.
    LaunchedEffect(url) {
        // The fetch and decode run on the Default dispatcher so they stay off the UI thread. Once
        // withContext returns, execution is back in the effect's own context.
        val result = withContext(Dispatchers.Default) {
            try {
                // A data URL, an http(s) URL or a local file ([ChatImageCache.fetchBytes])
                val bytes = ChatImageCache.fetchBytes(url) ?: return@withContext null
                // decodeScaled returns null for bytes it cannot decode, so undecodable data
                // also reports null.
                ChatImageCache.decodeScaled(bytes, 1024)
            } catch (_: Exception) {
                // Any exception becomes a null result, so the card shows its failure text instead
                // of crashing.
                null
            }
        }
        // Called once per completed load. A load cancelled by a URL change never reaches this
        // line.
        onResult(result)
    }
}
