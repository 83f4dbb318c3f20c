/*
 * Emits the contents of a delete button for session records: a 15dp trash icon, a 4dp gap and a
 * 13sp label. Both use the delete-button color. The RowScope parameter means invoke runs inside a
 * row, which lays the children out in the order they are called.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

object SessionRecordsDeleteButtonLabel {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The icon is left undescribed because the label text that follows carries the meaning.
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = AppColors.deleteButtonColor()
        )

        Spacer(Modifier.width(4.dp))

        Text(
            text = stringResource(R.string.session_records_delete),
            color = AppColors.deleteButtonColor(),
            fontSize = 13.sp
        )
    }
}
