/*
 * Draws one row of a numbered list inside a lazy list. The row switches between a read-only line
 * with edit and delete icons and an inline editor with cancel and save buttons. The shared
 * selectedIndex decides the mode: the row whose number equals it shows the editor, and editText
 * holds the draft. Each button builds a small action object from the states and invokes it at
 * once.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
fun LazyItemScope.IndexedItemRow(
    position: Int,
    items: List<Pair<Int, String>>,
    selectedIndex: MutableIntState,
    editText: MutableState<String>,
    context: Context,
    onDelete: () -> Unit,
    editIndexState: MutableIntState,
) {
    // position indexes the list, while the pair's first value is the item's own number. That
    // number is what is shown, what is compared with selectedIndex, and what is passed to the
    // actions. For example, position 0 holding (3, "milk") shows "3. milk" and enters edit mode
    // when selectedIndex is 3.
    val index = items[position].first
    val item = items[position].second
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // Only the row whose number matches is in edit mode. The editor writes every keystroke
        // straight into the shared editText.
        if (selectedIndex.intValue == index) {
            OutlinedTextField(
                value = editText.value,
                onValueChange = { editText.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = androidx.compose.ui.text.TextStyle(fontSize = 13.sp),
                maxLines = 4,
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(
                    onClick = { CancelEditAction(selectedIndex).invoke() },
                ) {
                    Text(
                        stringResource(R.string.action_cancel),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // Save is given the row number, the draft state, the selectedIndex and
                // editIndexState states, and onDelete as its success callback. What it does with
                // them is up to MemoryUpdateAction.
                TextButton(
                    onClick = {
                        MemoryUpdateAction(
                            context = context,
                            memoryIndex = index,
                            onSuccess = onDelete,
                            contentState = editText,
                            retryCount = selectedIndex,
                            saveCount = editIndexState,
                        )
                            .invoke()
                    },
                ) {
                    Text(
                        stringResource(R.string.action_save),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        } else {
            // верхняя строка: тайтл + иконки справа
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the text take the space left over, which keeps both icons at the
                // right edge however long the text is.
                Text(
                    text = "$index. $item",
                    modifier = Modifier.weight(1f),
                    color = AppColors.textColor,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
                // кнопка редактировать
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = stringResource(R.string.edit),
                    modifier =
                        Modifier
                            .size(18.dp)
                            .clickable { SetIntAndValueAction(index, item, selectedIndex, editText).invoke() },
                    tint = AppColors.editIconTint,
                )
                Spacer(modifier = Modifier.width(10.dp))
                // кнопка удалить
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = stringResource(R.string.action_delete),
                    modifier =
                        Modifier
                            .size(18.dp)
                            .clickable {
                                // Delete is given the row number, onDelete and both index states,
                                // the same set that save receives apart from the draft.
                                DeleteItemAction(
                                    context,
                                    index,
                                    onDelete,
                                    selectedIndex,
                                    editIndexState,
                                )
                                    .invoke()
                            },
                    tint = AppColors.deleteIconTint,
                )
            }
        }
        // Разделитель под строкой, полупрозрачный
        HorizontalDivider(
            modifier = Modifier.padding(top = 6.dp),
            color = AppColors.dividerColor.copy(alpha = 0.4f),
        )
    }
}

/** Cancel of a memory's edit: no row is selected any more. */
class CancelEditAction(private val selectedIndex: MutableIntState) : () -> Unit {
    /**
     * Setting 0 takes the row out of edit mode on the next recomposition, since no row matches
     * unless an item's number is 0. The draft in editText is left as it was.
     */
    override fun invoke() {
        selectedIndex.intValue = 0
    }
}
