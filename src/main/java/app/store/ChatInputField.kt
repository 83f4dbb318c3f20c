/*
 * Shows a single-line text field above a small helper caption in the secondary text color. The
 * text lives in the caller's MutableState, so the caller sees every edit and can also set or clear
 * the field.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
private fun ChatInputField(inputState: MutableState<String>) {
    Column(
        verticalArrangement = Arrangement.Top,
    ) {
        // The field shows only inputState.value, so the write-back in onValueChange is what makes
        // typed characters appear at all.
        OutlinedTextField(
            value = inputState.value,
            onValueChange = { inputState.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(R.string.chat_input_helper),
            color = AppColors.secondaryText(),
            fontSize = 11.sp,
        )
    }
}
