/*
 * Emits the contents of a "new session" button: a plus icon, a 4dp gap, then a 14sp medium-weight
 * label, both in the add-button color. invoke takes a RowScope, so it is meant to be called inside
 * a row, which places the three children left to right in call order.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

object ChatSessionsAddButtonLabel {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // No content description, because the text placed beside the icon already names the
        // action.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = AppColors.addButtonColor()
        )

        Spacer(Modifier.width(4.dp))

        Text(
            text = stringResource(R.string.session_new_button),
            color = AppColors.addButtonColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
