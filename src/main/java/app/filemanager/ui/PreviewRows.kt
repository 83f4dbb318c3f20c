package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.decodeSampledBytes
import app.text.AppColors
import com.belvidex.phone.R
import java.io.File

// The preview dialog's rows (PreviewDialogContent) and the small composables the file manager's
// dialogs hand to their slots.

/** A spinner and [text], centred in the preview area while the file is fetched. */
@Composable
fun LoadingRow(text: String) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(12.dp))
        Text(text, color = AppColors.textSecondary())
    }
}

/** The image at [path] (the preview's local copy), scaled to fit; nothing when it can't be read. */
@Composable
fun ImagePreviewRow(path: String) {
    val bitmap = remember(path) {
        runCatching { decodeSampledBytes(File(path).readBytes(), 1024) }.getOrNull()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (bitmap != null) {
            Image(bitmap.asImageBitmap(), contentDescription = File(path).name, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
        } else {
            Text(File(path).name, color = AppColors.textSecondary())
        }
    }
}

/** [text] in a monospaced font, scrolling when longer than the preview area. */
@Composable
fun TextPreviewRow(text: String) {
    Text(
        text = text,
        color = AppColors.textPrimary(),
        fontFamily = FontFamily.Monospace,
        fontSize = 12.sp,
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
    )
}

/** Icons the dialogs put in their icon buttons. */
object DialogIcons {
    val close: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = null) }
}

/**
 * A hint text of the file manager's fields, by [kind]: 8 is the new folder's name field; any other
 * kind shows the generic input placeholder.
 */
fun DeviceRowUpdate(context: Context, kind: Int): @Composable () -> Unit = {
    Text(
        context.getString(if (kind == 8) R.string.fm_new_folder_cd else R.string.text_input_placeholder),
        color = AppColors.textHint(),
    )
}
