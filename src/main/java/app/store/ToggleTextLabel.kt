package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.text.AppColors
import com.belvidex.phone.store.R

/** Label of a toggle text button in the chat settings dialog; its text and colour follow the checked state. */
class ToggleTextLabel(val checkedState: MutableState<Boolean>) {
    @Composable
    fun RowScope.invoke() {
        // Reading the state during composition makes the label recompose when the toggle changes.
        val checked = checkedState.value
        // The checked state picks both the text resource and the colour.
        Text(
            text = stringResource(if (checked) R.string.hud_toggle_on else R.string.hud_toggle_off),
            color = if (checked) AppColors.accentText() else AppColors.secondaryText(),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
