package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/**
 * Dialog content for editing a skill's name, prompt and body. All three fields are disabled while
 * isSaving is true. Saving and dismissing go through saveAction and dismissAction.
 */
class SkillEditDialog(
    val context: Context,
    val nameState: MutableState<String>,
    val isSaving: MutableState<Boolean>,
    val promptState: MutableState<String>,
    val bodyState: MutableState<String>,
    val dismissAction: () -> Unit,
    val saveAction: () -> Unit
) {

    @Composable
    fun Content() {
        val colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppColors.textPrimary(), unfocusedTextColor = AppColors.textPrimary(), disabledTextColor = AppColors.textSecondary(),
            cursorColor = AppColors.accent(), focusedBorderColor = AppColors.accent(), unfocusedBorderColor = AppColors.border(),
        )
        // Vertical scroll lets the whole form move when the body field grows taller than the
        // space available. The 24dp padding applies only horizontally.
        // Clip, background and border share one corner radius, and the clip comes first. This
        // keeps the surface colour from showing past the rounded border.
        Column(
            Modifier.padding(horizontal = 24.dp).verticalScroll(rememberScrollState()).clip(RoundedCornerShape(20.dp))
                .background(AppColors.surface()).border(1.dp, AppColors.border(), RoundedCornerShape(20.dp)).padding(20.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Header row, with the title and the dismiss button centred vertically.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 gives the title all the width that is left over. This pushes the dismiss
                // button to the end of the row.
                Text(stringResource(R.string.skill_new_title), Modifier.weight(1f), color = AppColors.textPrimary(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                TextButton(onClick = dismissAction) { Text(stringResource(R.string.action_close)) }
            }
            Spacer(Modifier.height(14.dp))
            // Editing is disabled while a save runs, so the entered values stay fixed until it
            // finishes. The name field is single-line and shows supporting text below it.
            OutlinedTextField(
                nameState.value, { nameState.value = it }, Modifier.fillMaxWidth(), enabled = !isSaving.value,
                textStyle = TextStyle(AppColors.textPrimary(), 14.sp), label = { Text(stringResource(R.string.skill_field_name)) },
                supportingText = { Text(stringResource(R.string.skill_field_name_hint)) }, singleLine = true, colors = colors,
            )
            Spacer(Modifier.height(12.dp))
            // The prompt field is single-line too, but it has no supporting text.
            OutlinedTextField(
                promptState.value, { promptState.value = it }, Modifier.fillMaxWidth(), enabled = !isSaving.value,
                textStyle = TextStyle(AppColors.textPrimary(), 14.sp), label = { Text(stringResource(R.string.skill_field_desc)) },
                singleLine = true, colors = colors,
            )
            Spacer(Modifier.height(12.dp))
            // The body field is at least 180dp tall and grows with its content. An 18sp line
            // height on 13sp text spaces out the lines of the multi-line body.
            OutlinedTextField(
                bodyState.value, { bodyState.value = it }, Modifier.fillMaxWidth().heightIn(min = 180.dp), enabled = !isSaving.value,
                textStyle = TextStyle(AppColors.textPrimary(), 13.sp, lineHeight = 18.sp), label = { Text(stringResource(R.string.skill_field_body)) },
                colors = colors,
            )
            Spacer(Modifier.height(6.dp))
            // A small 11sp hint in the secondary colour, placed below the body field.
            Text(stringResource(R.string.skill_body_limit, 100000), color = AppColors.textSecondary(), fontSize = 11.sp)
            Spacer(Modifier.height(18.dp))
            // Buttons are packed at the end of the row, so the save button sits on the right.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // The save handler is rebuilt only when context, saveAction or dismissAction
                // change. Otherwise the remembered handler is reused.
                val onSave = remember(context, saveAction, dismissAction) {
                    { saveSkill(context, isSaving, nameState, promptState, bodyState, saveAction, dismissAction) }
                }
                // Save is enabled only when no save is running and the name has at least one
                // non-whitespace character. A name of only spaces counts as blank.
                Button(
                    onClick = onSave, enabled = !isSaving.value && !nameState.value.isBlank(), shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent(), contentColor = AppColors.onAccent()),
                ) { Text(stringResource(R.string.action_save)) }
            }
        }
    }
}
