/*
 * Renders one of two small composable bodies chosen by caseIndex, casting the untyped target and
 * scope to what that case needs: case 0 shows the activity's refresh message as text inside a
 * column, and every other case shows a group header row driven by a stored action.
 */
package app.glasses

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import app.store.GroupHeaderRow
import app.text.ActionClickHandler
import app.text.AppColors
import com.belvidex.phone.app.MainActivity

class DialogContentLambda(
    val target: Any?,
    val caseIndex: Int
) {
    @Composable
    fun content(scope: Any?) {
        when (caseIndex) {
            0 -> (scope as ColumnScope).brewDialogContent()
            else -> (scope as LazyItemScope).groupEditorHeader()
        }
    }

    @Composable
    fun ColumnScope.brewDialogContent() {
        Text(
            text = (target as MainActivity).refreshDialogMessage,
            color = AppColors.dialogTextColor(),
            fontSize = 13.sp
        )
    }

    @Composable
    fun LazyItemScope.groupEditorHeader() {
        val action = target as () -> Any?
        GroupHeaderRow(
            null,
            remember(action) {
                // Keyed on action, so the handler is rebuilt only when a different action object
                // arrives.
                ActionClickHandler(27, action)
            },
            null,
            null
        )
    }
}
