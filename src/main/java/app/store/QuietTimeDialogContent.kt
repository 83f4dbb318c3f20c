/*
 * Dialog body that edits an hour as text and shows a conflict warning. The field is bound directly
 * to hourState, and pressing Done on the keyboard passes the current text to onConfirm.
 * enabledState drives both the field's error styling and the warning below it.
 */
package app.store

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors as ThemeColors

@Composable
internal fun ColumnScope.QuietTimeDialogContent(
    onConfirm: (String) -> Unit,
    hourState: MutableState<String>,
    enabledState: MutableState<Boolean>
) {
    OutlinedTextField(
        value = hourState.value,
        onValueChange = { hourState.value = it },
        placeholder = { Text("0-23") },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = {
            onConfirm(hourState.value)
        }),
        singleLine = true,
        isError = enabledState.value,
        modifier = Modifier.fillMaxWidth()
    )
    // The conflict message appears under the field only while enabledState is true, matching the
    // error outline.
    if (enabledState.value) {
        Text(
            stringResource(R.string.agent_off_hours_conflict),
            color = ThemeColors.error,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}
