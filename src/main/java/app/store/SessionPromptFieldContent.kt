/*
 * Builds a prompt editor stacked in a column: a multi-line outlined text field bound to textState,
 * then a small muted hint line beneath it. The field shows textState.value on every recomposition,
 * and its edits go to a remembered StateSetter built around the same state.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.StateSetter
import app.text.AppColors

@Composable
fun SessionPromptFieldContent(textState: MutableState<String>) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        // Reading textState.value here subscribes this composable to the state, so a change made
        // elsewhere re-renders the field.
        val value = textState.value
        // Text and cursor colours stay fixed, and only the border changes: accent when focused,
        // the border colour otherwise.
        val colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppColors.text(),
            unfocusedTextColor = AppColors.text(),
            focusedBorderColor = AppColors.accent(),
            unfocusedBorderColor = AppColors.border(),
            cursorColor = AppColors.accent()
        )
        // The field starts at three lines and grows to six, then scrolls instead of expanding.
        OutlinedTextField(
            value = value,
            onValueChange = remember {
                // remember keeps one StateSetter across recompositions, so the field receives the
                // same callback object each time; the cast widens the String state to
                // MutableState<Any?> to fit it.
                StateSetter(
                    index = 24,
                    state = textState as MutableState<Any?>
                )
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = AppColors.text(),
                fontSize = 14.sp
            ),
            placeholder = ButtonContentLambda.instance,
            singleLine = false,
            maxLines = 6,
            minLines = 3,
            colors = colors
        )
        // The hint sits 8 dp below the field in the muted colour at 11 sp.
        val sessionPromptLink = stringResource(R.string.session_prompt_link_hint)
        val mutedColor = AppColors.muted()
        Text(
            text = sessionPromptLink,
            modifier = Modifier.padding(top = 8.dp),
            color = mutedColor,
            fontSize = 11.sp
        )
    }
}
