/*
 * Draws an edit label inside a row: a 16 dp filled edit icon, a 6 dp gap, then the category-edit
 * string in medium weight.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.EditIconLabel() {
    // A null content description marks the icon as decorative, so accessibility services read only
    // the text that follows.
    Icon(
        imageVector = Icons.Filled.Edit,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        text = stringResource(R.string.config_category_edit),
        fontWeight = FontWeight.Medium
    )
}
