/*
 * Renders one bold string resource in the secondary text colour, as a RowScope extension so it
 * fits row content such as a button label, with font size left to the ambient text style.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors
import com.belvidex.phone.store.R

/** Bold label of a text button on the agent section page. */
object AgentSectionLabel {
    @Composable
    fun RowScope.invoke() {
        Text(
            text = stringResource(R.string.agent_section_label),
            color = AppColors.secondaryText(),
            fontWeight = FontWeight.Bold
        )
    }
}
