/*
 * Provides one row-content composable for a new-folder control. It shows an 18dp folder icon, a
 * 4dp gap and a 14sp medium-weight label, with the icon and label both coloured with the theme
 * text colour.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors as ThemeColors

object NewFolderButtonLambda {
    /**
     * The icon has a null content description, so accessibility services announce only the text
     * label next to it.
     */
    val instance: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.CreateNewFolder,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = ThemeColors.text()
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.chat_mode_new_folder),
            color = ThemeColors.text(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
