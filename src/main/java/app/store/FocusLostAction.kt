/*
 * Handles focus changes on a provider's query field: it copies the focus flag into shared state
 * and, on blur, may submit the query through HudThemeUtils.submitAgentInput using the same states.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.hudtheme.HudThemeUtils
import app.model.ProviderInfo2
import kotlinx.coroutines.CoroutineScope

class FocusLostAction(
    val item: ProviderInfo2,
    val focusedState: MutableState<Boolean?>,
    val queryState: MutableState<String>,
    val listState: MutableState<List<Any?>>,
    val loadingState: MutableState<Boolean>,
    val context: Context,
    val scope: CoroutineScope,
    val saveState: MutableState<String>,
    val dismissState: MutableState<String>
) : (FocusState) -> Unit {

    override fun invoke(state: FocusState) {
        focusedState.value = state.isFocused
        // Submits only for a non-blank query with no results yet, no load running and a provider
        // id other than "custom"; a repeat blur after results arrive sends nothing.
        if (!state.isFocused && !queryState.value.isBlank() &&
            listState.value.isEmpty() && !loadingState.value &&
            item.id != "custom"
        ) {
            HudThemeUtils.submitAgentInput(
                context, queryState, loadingState, saveState,
                dismissState, listState, item, scope
            )
        }
    }
}
