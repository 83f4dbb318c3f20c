/*
 * Builds the bold 12sp label for a provider's model action from two caller-owned states; reading
 * them during composition recomposes the label when either changes.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.text.AppColors as ThemeColors

class ProviderActionLabel(
    private val itemsState: MutableState<List<Any?>>,
    private val activeState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // An empty list shows the fetch string and any entry switches it to refresh; while
        // activeState is true, the colour drops from accent to secondary text.
        Text(
            stringResource(
                if (itemsState.value.isEmpty()) R.string.provider_fetch_models else R.string.provider_refresh_models,
            ),
            color = if (activeState.value) ThemeColors.textSecondary() else ThemeColors.accent(),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }

}
