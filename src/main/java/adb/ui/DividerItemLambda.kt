/*
 * Supplies a lazy-list item that draws a 1dp full-width line in the theme divider color between
 * two 4dp spacers, so the item is 9dp tall in total.
 */
package adb.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors

val DividerItemLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(4.dp))
    Box(Modifier.fillMaxWidth().height(1.dp).background(AppColors.dividerColor()))
    Spacer(Modifier.height(4.dp))
}
