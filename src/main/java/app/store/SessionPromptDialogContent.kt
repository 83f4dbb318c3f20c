/*
 * Action row for a prompt dialog: a Cancel button always calls onDismiss, and an OK button placed
 * before it appears only while inputState holds non-blank text.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
internal fun SessionPromptDialogContent(
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
    inputState: MutableState<String>,
) {
    Row(
        modifier = Modifier.Companion,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The confirm button is only offered once some text has been entered
        if (!inputState.value.isBlank()) {
            // The lambda is remembered per onConfirm but reads inputState.value at click time, so
            // it confirms the latest text, not the text present when it was composed.
            val event = remember(onConfirm) { { onConfirm(inputState.value) } }
            TextButton(onClick = event) { Text(stringResource(android.R.string.ok)) }
        }
        TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
    }
}
