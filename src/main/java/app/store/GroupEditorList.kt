/*
 * Shows a scrolling list no taller than 440 dp whose items are built by StoreScreenContent, which
 * receives the context, every state holder and both lists unchanged.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun GroupEditorList(context: Context, nameState: MutableState<*>, textState: MutableState<*>, idState: MutableState<*>, groupState: MutableState<*>, selectedState: MutableState<*>, dialogState: MutableState<*>, listState: State<*>, groups: List<*>, sessions: List<*>) {
    // heightIn(max) lets the list shrink to short content and scroll once its items exceed 440 dp.
    LazyColumn(
        modifier = Modifier.heightIn(max = 440.dp),
        content = StoreScreenContent(context, nameState, textState, idState, groupState, selectedState, dialogState, listState, groups, sessions)
    )
}
