/*
 * Renders the inside of the clear-session button as a row of a 16 dp icon, a 6 dp gap and a
 * medium-weight label.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Content of the clear-session button: icon and label. */
 internal object AgentClearButtonLambda {
    /**
     * Invoke is a RowScope extension, so it can only be called from row content such as a button's
     * content lambda.
     */
    @Composable
    fun RowScope.Invoke() {
        // The icon has no content description; the label beside it carries the text.
        Icon(Icons.Filled.DeleteSweep, contentDescription = null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.agent_clear_session),
            fontWeight = FontWeight.Medium)
    }
}
