package app.theme

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.text.AppColors
import app.text.BrewDialog

/**
 * The store's dialog: a window over the screen with [title] on a band of [color] and [content]
 * below; a tap outside or Back calls [onDismiss].
 */
@Composable
fun StoreDialog(title: String, onDismiss: () -> Unit, color: Color = AppColors.accent(), content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        BrewDialog(title = title, accentColor = color) {
            Column(Modifier.padding(16.dp)) { content() }
        }
    }
}
