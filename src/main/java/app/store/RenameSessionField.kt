/*
 * Shows a single-line outlined text field for renaming a session, bound to textState. Each edit is
 * written back into textState through StateSetter. The keyboard's Done action runs a
 * SurfaceInputAction built from onDone and the same state, which submits the current text.
 */
package app.store

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.settings.StateSetter
import app.mirror.SurfaceInputAction

@Composable
fun RenameSessionField(
    onDone: (String) -> Unit,
    textState: MutableState<String>
) {
    val value = textState.value
    val modifier = Modifier.fillMaxWidth()
    val textStyle = TextStyle(
        color = AppColors.x(),
        fontSize = 14.sp
    )
    // With singleLine set, ImeAction.Done shows a Done key instead of inserting a newline.
    // Pressing it fires the onDone action below.
    val keyboardOptions = KeyboardOptions(
        imeAction = ImeAction.Done
    )
    val keyboardActions = KeyboardActions(
        onDone = remember(onDone) {
            SurfaceInputAction(
                onDone as (Any?) -> Unit,
                textState,
                1
            ) as KeyboardActionScope.() -> Unit
        }
    )
    // Text uses AppColors.x in both focus states. The cursor and the focused border share
    // AppColors.e, and only the border changes colour when focus is lost.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppColors.x(),
        unfocusedTextColor = AppColors.x(),
        focusedBorderColor = AppColors.e(),
        unfocusedBorderColor = AppColors.d(),
        cursorColor = AppColors.e()
    )
    OutlinedTextField(
        value = value,
        onValueChange = remember { StateSetter(23, textState) },
        modifier = modifier,
        textStyle = textStyle,
        label = SessionDialogLabels.renameLabel,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = colors
    )
}
