/*
 * Draws a card for one knowledge document, with a title, a body area and a row of action buttons.
 * All of its state lives in MutableState holders owned by the caller, so reading them here makes
 * the card recompose when they change. The body shows one of four modes, chosen in a fixed order:
 * loading (from `loaded`), failed (a null `docState`), editing (from `editing`) or read-only text.
 * Editing works on a separate `contentState` buffer, which the Edit button fills from the document
 * before it switches modes. The Save button hands the buffer, `docId` and the state holders to
 * KbDocSaveAction, and `saving` disables both editing buttons while that runs.
 */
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.agent.KnowledgeDocText
import app.text.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * `onSave` and `onDiscard` are never called directly here; they are only passed on to
 * KbDocSaveAction, while `onClose` is wired straight to the Close button.
 */
class KbDocViewerContent(
    val title: String,
    val contentState: MutableState<String>,
    val docState: MutableState<KnowledgeDocText?>,
    val loaded: MutableState<Boolean>,
    val editing: MutableState<Boolean>,
    val saving: MutableState<Boolean>,
    val scope: CoroutineScope,
    val context: Context,
    val docId: Long,
    val onSave: () -> Unit,
    val onDiscard: () -> Unit,
    val onClose: () -> Unit
) {
    /**
     * The document is read into `value` once per composition, so the body, the truncation note and
     * the buttons all decide from the same snapshot.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(AppColors.cardBackground)
                .border(1.dp, AppColors.border, RoundedCornerShape(20.dp))
                .padding(18.dp),
            verticalArrangement = Arrangement.Top,
            content = {
                Text(
                    text = title,
                    color = AppColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(10.dp))
                val value = docState.value
                when {
                    // `loaded` is checked before the document, so an unloaded card shows the
                    // loading text even if `docState` already holds a document.
                    !loaded.value -> Text(
                        text = stringResource(R.string.kb_doc_loading),
                        color = AppColors.textSecondary,
                        fontSize = 12.sp,
                    )

                    // A loaded card with a null document shows the failure text, and no Edit
                    // button is offered for it below.
                    value == null -> Text(
                        text = stringResource(R.string.kb_doc_failed),
                        color = AppColors.textSecondary,
                        fontSize = 12.sp,
                    )

                    // This branch is reached only with a non-null document, but its text field is
                    // bound to `contentState`, not to the document text. Typing therefore changes
                    // `docState` only if the save path writes it back.
                    editing.value -> {
                        // The field is held between 200 and 320 dp tall, while the read-only view
                        // below may grow to 380 dp and scrolls.
                        OutlinedTextField(
                            value = contentState.value,
                            onValueChange = { contentState.value = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 200.dp, max = 320.dp),
                            textStyle = TextStyle(
                                color = AppColors.textPrimary,
                                fontSize = 13.sp,
                            ),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = AppColors.textPrimary,
                                unfocusedTextColor = AppColors.textPrimary,
                                cursorColor = AppColors.accent,
                                focusedBorderColor = AppColors.accent,
                                unfocusedBorderColor = AppColors.border,
                            ),
                        )
                    }

                    else -> Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 380.dp)
                            .verticalScroll(rememberScrollState())
                            .clip(RoundedCornerShape(8.dp))
                            .border(1.dp, AppColors.border, RoundedCornerShape(8.dp))
                            .padding(10.dp),
                        content = {
                            DocContentText(value.text, AppColors.textPrimary)
                        }
                    )
                }
                if (value != null && value.truncated) {
                    // The truncation note appears in every mode where a document is held,
                    // including under the loading text, because it only checks `value`.
                    Spacer(modifier = Modifier.height(6.dp))
                    // The number shown is the length of the text actually held. For example, a
                    // truncated document holding 4000 characters reports 4000, not the full
                    // document size.
                    Text(
                        text = stringResource(R.string.kb_doc_truncated, value.text.length),
                        color = AppColors.textHint,
                        fontSize = 11.sp,
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    content = {
                        if (editing.value) {
                            // Discard only sets `editing` to false and leaves `contentState`
                            // holding the edited text. That stale text cannot reappear, because
                            // the Edit button overwrites the buffer from the document before
                            // editing starts again.
                            TextButton(
                                onClick = { editing.value = false },
                                enabled = !saving.value,
                                content = {
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                    )
                                    Text(
                                        text = stringResource(R.string.kb_doc_discard),
                                        modifier = Modifier.padding(start = 4.dp),
                                    )
                                },
                            )
                            // A new KbDocSaveAction is built on each recomposition, so its click
                            // always uses the current state holders, `docId` and callbacks.
                            Spacer(modifier = Modifier.width(4.dp))
                            // Both buttons stay disabled while the save is running.
                            TextButton(
                                onClick = KbDocSaveAction(
                                    scope, saving, context, onSave, onDiscard,
                                    contentState, docId, editing, loaded
                                ),
                                enabled = !saving.value,
                                content = {
                                    Icon(
                                        imageVector = Icons.Default.Save,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                    )
                                    Text(
                                        text = stringResource(R.string.kb_doc_save),
                                        modifier = Modifier.padding(start = 4.dp),
                                    )
                                },
                            )
                        } else {
                            // Only a complete (not truncated) document can be edited.
                            if (value != null && !value.truncated) {
                                // The buffer is filled from `value.text` before `editing` becomes
                                // true, so the text field never opens with leftover or empty
                                // content for a loaded document.
                                TextButton(
                                    onClick = {
                                        contentState.value = value.text
                                        editing.value = true
                                    },
                                    content = {
                                        Icon(
                                            imageVector = Icons.Default.Edit,
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp),
                                        )
                                        Text(
                                            text = stringResource(R.string.kb_doc_edit),
                                            modifier = Modifier.padding(start = 4.dp),
                                        )
                                    },
                                )
                            }
                            // This spacer is drawn even when the Edit button is hidden, such as
                            // for a truncated or failed document, so Close keeps a 4 dp gap on its
                            // left.
                            Spacer(modifier = Modifier.width(4.dp))
                            // Close appears only outside edit mode and has no `enabled` check, so
                            // it does not depend on `saving`.
                            TextButton(
                                onClick = onClose,
                                content = {
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                    )
                                    Text(
                                        text = stringResource(R.string.kb_doc_close),
                                        modifier = Modifier.padding(start = 4.dp),
                                    )
                                },
                            )
                        }
                    }
                )
            }
        )
    }

}
