/*
 * Renders a rounded card where the user enters a skill URL and starts its import. The caller owns
 * all state: the URL, the importing flag and the error message are passed in as MutableState
 * holders, and this composable only reads and writes them. The text field edits the URL and the
 * close button calls onDismiss. The confirm button passes the context, the coroutine scope, the
 * same state holders and onConfirm to startSkillUrlImport. While isImporting is true, both the
 * field and the button are disabled, and any non-null error message appears between them.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import kotlinx.coroutines.CoroutineScope
import app.text.AppColors

/**
 * The composable launches nothing itself; urlImporter is only forwarded to startSkillUrlImport.
 */
@Composable
fun SkillUrlImportContent(
    onDismiss: () -> Unit,
    urlState: MutableState<String>,
    isImporting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    context: Context,
    urlImporter: CoroutineScope,
    onConfirm: () -> Unit,
) {
    // The 24dp horizontal padding comes before clip and background, so it stays outside the
    // rounded card as a margin, while the later 20dp padding sits inside the border.
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(AppColors.l())
            .border(1.dp, AppColors.d(), RoundedCornerShape(20.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) lets the title take all remaining width, which pushes the close button to the
        // end of the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.skill_url_title),
                modifier = Modifier.weight(1f),
                color = AppColors.x(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            TextButton(
                onClick = onDismiss,
                content = { Text(stringResource(R.string.action_close), color = AppColors.e()) }
            )
        }

        Text(
            text = stringResource(id = R.string.skill_url_hint),
            color = AppColors.k(),
            fontSize = 12.sp
        )

        Spacer(modifier = Modifier.height(14.dp))

        // The field is locked while an import runs, so the URL cannot be edited mid-import. Long
        // URLs wrap to at most three visible lines.
        OutlinedTextField(
            value = urlState.value,
            onValueChange = { urlState.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isImporting.value,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppColors.x(),
                unfocusedTextColor = AppColors.x(),
                disabledTextColor = AppColors.k(),
                cursorColor = AppColors.e(),
                focusedBorderColor = AppColors.e(),
                unfocusedBorderColor = AppColors.d()
            ),
            textStyle = TextStyle(
                color = AppColors.x(),
                fontSize = 13.sp
            ),
            placeholder = { Text(stringResource(R.string.skill_url_placeholder), color = AppColors.k()) },
            maxLines = 3
        )

        // A null message hides the whole block, including its spacer. An empty string still draws
        // an empty tinted box.
        errorMessage.value?.let { error ->
            Spacer(modifier = Modifier.height(12.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.l().copy(alpha = 0.5f))
                    .padding(12.dp)
            ) {
                Text(
                    text = error,
                    color = AppColors.x(),
                    fontSize = 12.sp,
                    lineHeight = 17.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(18.dp))

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // remember caches the click lambda and rebuilds it only when context, urlImporter or
            // onConfirm changes. The button is enabled only when no import is in progress and the
            // URL is not blank, so a URL of only spaces keeps it disabled.
            Button(
                onClick = remember(context, urlImporter, onConfirm) {
                    { startSkillUrlImport(context, urlImporter, urlState, isImporting, errorMessage, onConfirm) }
                },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.e(),
                    contentColor = AppColors.c()
                ),
                enabled = !isImporting.value && !urlState.value.isBlank(),
                content = { with(ImportButtonLabel(isImporting)) { invoke() } }
            )
        }
    }
}
