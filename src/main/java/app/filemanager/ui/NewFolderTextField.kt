/*
 * Shows a single-line outlined text field bound to the shared folderName state. Its text is read
 * from that state, and each edit is written back through a remembered StateSetter of kind 0. That
 * kind falls into StateSetter's default branch, which stores the new String.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.text.AppColors

class NewFolderTextField(val context: Context, val folderName: MutableState<Any?>) {
    @Composable
    operator fun ColumnScope.invoke() {
        OutlinedTextField(
            value = folderName.value as String,
            onValueChange = remember { StateSetter(0, folderName) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = DeviceRowUpdate(context, 8),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = AppColors.accent(), unfocusedBorderColor = AppColors.border())
        )
    }
}
