/*
 * Draws the inside of a copy button as a RowScope extension, so it must be called inside a
 * Row-based layout. It lays out a 15dp copy icon, a 4dp gap and a localized label, both coloured
 * with the theme's action content colour.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors as ThemeColors

object CopyButtonContent {
    @Composable
    fun RowScope.Content() {
        // The icon has no content description because the text label beside it carries the
        // meaning.
        Icon(
            Icons.Filled.ContentCopy, contentDescription = null,
            modifier = Modifier.size(15.dp), tint = ThemeColors.actionContent(),
        )
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.log_btn_copy), color = ThemeColors.actionContent(), fontSize = 13.sp)
    }
}
