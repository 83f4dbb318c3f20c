/*
 * RenameDialogBody shows a single-line outlined text field that is bound both ways to newName. It
 * displays newName.value and writes every edit back to that state, so any reader of the same
 * MutableState, such as RenameDialogActions, sees the latest text.
 */
package app.filemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.text.AppColors

@Composable
fun ColumnScope.RenameDialogBody(newName: MutableState<String>) {
    // The border uses the accent color while the field has focus and the border color otherwise.
    OutlinedTextField(
        value = newName.value,
        onValueChange = { newName.value = it },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = AppColors.accent(),
            unfocusedBorderColor = AppColors.border()
        )
    )
}
