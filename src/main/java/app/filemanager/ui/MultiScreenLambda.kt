/*
 * Renders one of six small composables chosen by kind. For each kind it reads state and payload by
 * casting them to the types that kind expects. The kinds draw file detail rows, a close button, an
 * input placeholder boxed with its field, group editor fields, a two-action row, or an unboxed
 * placeholder shown while text is blank. arg is read only in the two placeholder cases, as the
 * inner composable. A kind paired with arguments of the wrong type throws at the cast.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.timer.FileItem
import app.store.ActionRow
import app.store.DelegatingAction
import app.text.AppColors
import app.text.AppText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 合并的 lambda 类，通过 [kind] 分发不同的 Composable / 绑定逻辑。
 */
internal class MultiScreenLambda(
    private val kind: Int,
    private val state: Any?,
    private val payload: Any?,
) {
    /**
     * Builds the blank-text placeholder case: kind 5 falls to the else branch, with the context as
     * state and the text as payload.
     */
    constructor(context: Context, text: String) : this(5, context, text)

    @Composable
    operator fun invoke(arg: Any?) {
        when (kind) {
            0 -> { // DetailsSection
                val context = state as Context
                val item = payload as FileItem
                DetailRow.Item(context.getString(R.string.fm_detail_name), item.name)
                DetailRow.Item(context.getString(R.string.fm_detail_path), item.path)
                DetailRow.Item(context.getString(R.string.fm_detail_type), if (item.isDirectory) context.getString(R.string.fm_kind_folder) else context.getString(R.string.fm_kind_file))
                DetailRow.Item(context.getString(R.string.fm_detail_size), if (item.isDirectory) "-" else DetailRow.formatSize(item.size))
                // modified is passed to Date as epoch milliseconds and printed to the minute in
                // the default locale. A new formatter is created on every composition.
                DetailRow.Item(context.getString(R.string.fm_detail_modified), SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.modified)))
            }
            1 -> { // DetailsActions
                AppText.ActionButton(
                    text = (state as Context).getString(R.string.details_close),
                    onClick = payload as () -> Unit,
                    color = AppColors.accent()
                )
            }
            2 -> { // WithEmptyPlaceholder
                val inner = arg as @Composable () -> Unit
                // The placeholder is emitted before inner, so inside the Box it is drawn beneath
                // the field's content.
                androidx.compose.foundation.layout.Box {
                    // Only an exactly empty string shows the hint here, while the else branch also
                    // shows it for text that is only whitespace.
                    if ((state as String).isEmpty()) {
                        Text(
                            text = payload as String,
                            color = AppColors.textHint(),
                            fontSize = 14.sp
                        )
                    }
                    inner()
                }
            }
            3 -> { // GroupEditorFields
                val state = state as MutableState<Set<*>>
                // The title shows the size of the selected set, so 4 selected sessions fill the
                // resource's count with 4.
                groupSectionTitle(stringResource(R.string.group_selected_sessions, state.value.size))
                val nameText = payload as MutableState<String>
                val currentText = nameText.value
                // remember keeps one lambda instance across recompositions, so the field is not
                // handed a new callback each time. Typed text is written straight into the payload
                // state.
                val onNameChange = remember { { text: String -> nameText.value = text } }
                groupEditorField(
                    value = currentText,
                    onValueChange = onNameChange,
                    label = stringResource(R.string.group_name_label)
                )
            }
            4 -> { // ActionRow
                val state = state as () -> Unit
                val payload = payload as () -> Unit
                // Each click builds a fresh DelegatingAction and invokes it at once: kind 6 around
                // the first callback and kind 7 around the second.
                ActionRow(
                    { DelegatingAction(6, state)() },
                    { DelegatingAction(7, payload)() },
                )
            }
            else -> { // Placeholder shown while the text is blank
                // Unlike kind 2, there is no Box here, so the placeholder and inner go straight
                // into the caller's layout.
                val inner = arg as @Composable () -> Unit
                val context = state as Context
                if ((payload as String).isBlank()) {
                    Text(
                        text = context.getString(R.string.text_input_placeholder),
                        color = AppColors.textHint(),
                        fontSize = 14.sp
                    )
                }
                inner()
            }
        }
    }
}

/** The group editor's section title. */
@Composable
private fun groupSectionTitle(text: String) {
    Text(text = text, color = AppColors.textSecondary(), fontSize = 13.sp)
}

/** The group editor's one-line name field under [label]. */
@Composable
private fun groupEditorField(value: String, onValueChange: (String) -> Unit, label: String) {
    androidx.compose.material3.OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
    )
}
