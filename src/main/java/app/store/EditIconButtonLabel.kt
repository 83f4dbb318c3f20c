/*
 * Draws the content of an edit button: a small pencil icon and the localized edit label, both in
 * the accent color, side by side in a row.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvidex.phone.R
import app.text.AppColors

object EditIconButtonLabel {

    /**
     * Declared on RowScope, so it can only be placed inside a Row, such as the content lambda of a
     * button.
     */
    @Composable
    public fun RowScope.Render() {
        // The content description is null because the text next to it already names the action, so
        // screen readers skip the icon.
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = AppColors.accent(),
        )
        // Fixed 4dp gap between the 15dp icon and the 13sp label.
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.common_edit),
            color = AppColors.accent(),
            fontSize = 13.sp,
        )
    }
}
