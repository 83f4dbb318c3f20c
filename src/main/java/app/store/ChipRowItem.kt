/*
 * Renders a horizontally scrolling row of square tiles, one per entry in the featured apps of the
 * given StoreHomeLists. A tap on a tile passes that tile's ApkInfo to onItemClick. Each tile's
 * content comes from ItemCard, which receives the icon cache and dispatcher given to the
 * constructor.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.cache.IconCache
import app.text.AppColors

class ChipRowItem(
    val state: StoreHomeLists,
    val onItemClick: (ApkInfo) -> Unit,
    val handler: IconCache,
    val dispatcher: Dispatcher
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The row keeps its own remembered scroll state, so tiles past the screen edge can be
        // scrolled into view. The 12 dp spacing goes only between tiles, not at the ends.
        Row(
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each tile is 132 dp wide and, through aspectRatio 1, also 132 dp tall. clip comes
            // before background so the fill follows the 12 dp rounded corners. clickable comes
            // last, so its ripple is also clipped.
            state.featuredApps.forEach { app ->
                Box(
                    Modifier
                        .width(132.dp)
                        .aspectRatio(1.0f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.l())
                        .border(1.dp, AppColors.d(), RoundedCornerShape(12.dp))
                        .clickable { onItemClick(app) }
                ) {
                    ItemCard(app, handler, dispatcher)
                }
            }
        }
    }
}
