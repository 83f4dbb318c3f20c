/*
 * Renders a top-aligned column with a text line that includes the agent's name, followed by up to
 * two checkbox rows. Each row reads and writes a MutableState supplied by the caller, so a toggle
 * updates state the caller owns and triggers recomposition.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.agent.AgentInfo
import app.text.AppColors as ThemeColors

internal class AiuiManageContent(
    private val config: AgentInfo,
    private val showSwitches: Boolean,
    private val firstSwitchState: androidx.compose.runtime.MutableState<Boolean>,
    private val secondSwitchState: androidx.compose.runtime.MutableState<Boolean>,
) {
    /**
     * As an operator invoke, an instance is called like a function from inside another composable.
     */
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = stringResource(R.string.v_preference_about_privacy_lawParams, config.name),
                fontSize = 14.sp,
                color = ThemeColors.textColor(),
            )
            // The caller's flag alone decides this row, independently of the agent check below, so
            // zero, one or both rows can appear.
            if (showSwitches) {
                CheckRow(
                    stringResource(R.string.a_allow_cm),
                    firstSwitchState.value,
                    { firstSwitchState.value = it },
                )
            }
            // The second switch only applies to configurable, non-official entries.
            if (config.isConfigurable && config.source != "official") {
                CheckRow(
                    stringResource(R.string.a_allow_os),
                    secondSwitchState.value,
                    { secondSwitchState.value = it },
                )
            }
        }
    }
}
