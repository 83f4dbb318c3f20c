/*
 * Draws the key-button settings header as one full-width row. The left column stacks a bold 18sp
 * title over a 12sp secondary description, both read from string resources through the given
 * Context.
 */
package adb.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

class HeaderItem(
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        // SpaceBetween pushes the text column to the start and the spacer to the end, and both are
        // centered vertically.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Top arrangement keeps the title and description packed at the column's top.
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = context.getString(R.string.settings_key_button_title),
                    color = AppColors.textPrimary(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = context.getString(R.string.settings_key_button_desc),
                    color = AppColors.textSecondary(),
                    fontSize = 12.sp
                )
            }
            // A fixed 32dp empty square at the row's end, keeping that space clear opposite the
            // text.
            Spacer(Modifier.size(32.dp))
        }
    }
}
