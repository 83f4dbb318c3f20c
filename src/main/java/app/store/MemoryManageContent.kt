/*
 * Draws the learned-memory dialog as a rounded, bordered column, plus a helper that emits one row
 * per entry. It shows loading text while loading is true, and an empty message when entries has
 * nothing. Otherwise it shows a LazyColumn capped at 320 dp and filled by memoryItems. The caller
 * owns all state as MutableState holders, which are passed down unchanged to every row, and only
 * onDone is wired to the close button.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import app.text.AppColors as ThemeColors

/**
 * 学习经验管理对话框的内容：按加载中、为空或列表三种状态显示，底部有关闭按钮。
 */
internal class MemoryManageContent(
    private val context: Context,
    private val onClear: () -> Unit,
    private val loading: MutableState<Boolean>,
    private val entries: MutableState<List<Pair<Int, String>>>,
    private val selectedIndex: MutableIntState,
    private val selection: MutableState<String>,
    private val total: MutableIntState,
    private val onDone: () -> Unit,
) {
    @Composable
    fun Content() {
        // Modifier order matters: clip comes before background so the fill is rounded, and padding
        // comes last so the 18 dp spacing sits inside the border.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(ThemeColors.surface())
                .border(1.dp, ThemeColors.outline(), RoundedCornerShape(16.dp))
                .padding(18.dp)
        ) {
            Text(
                stringResource(R.string.memory_title), color = ThemeColors.title(),
                fontSize = 15.sp, fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(R.string.memory_hint),
                color = ThemeColors.subtitle(), fontSize = 11.sp, lineHeight = 16.sp
            )
            Spacer(Modifier.height(12.dp))
            // Loading wins over the list: even with entries present, only the loading text shows
            // until loading turns false.
            when {
                loading.value -> Text(
                    stringResource(R.string.memory_loading),
                    color = ThemeColors.subtitle(), fontSize = 12.sp
                )
                // Reached only when not loading, so an empty list while loading never shows this
                // message.
                entries.value.isEmpty() -> Text(
                    stringResource(R.string.memory_empty),
                    color = ThemeColors.subtitle(), fontSize = 12.sp, lineHeight = 17.sp
                )
                else -> LazyColumn(
                    Modifier.heightIn(max = 320.dp),
                    content = { memoryItems(entries, selectedIndex, selection, context, onClear, total) }
                )
            }
            Spacer(Modifier.height(14.dp))
            // Arrangement.End pushes the single close button to the right edge of the full-width
            // row.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDone) { Text(stringResource(R.string.action_close)) }
            }
        }
    }
}

/** The memory rows, one [IndexedItemRow] per entry, to edit or delete it. */
internal fun LazyListScope.memoryItems(
    entries: MutableState<List<Pair<Int, String>>>,
    selectedIndex: MutableIntState,
    editText: MutableState<String>,
    context: Context,
    onClear: () -> Unit,
    editIndex: MutableIntState,
) {
    // The list is read once, so every row lambda indexes the same snapshot that supplied the item
    // count.
    val list = entries.value
    // A null key lets rows be identified by position. Arguments are positional: the dialog's
    // selection and total holders arrive here as editText and editIndex and reach IndexedItemRow
    // in that order.
    items(list.size, null) { position -> IndexedItemRow(position, list, selectedIndex, editText, context, onClear, editIndex) }
}
