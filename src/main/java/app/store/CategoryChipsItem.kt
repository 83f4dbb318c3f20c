/*
 * Renders a horizontally scrolling row of filter chips: a leading chip for "no category", then one
 * chip for each entry in the supplied category list. Selection is not held here. The caller passes
 * the current value in selected and receives taps through onSelect, so a chip only looks selected
 * once the caller rebuilds the item with the new value. Each chip compares its own category string
 * to selected by equality, and the leading chip is highlighted when selected is null.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import java.util.Locale

/**
 * Built with the current selection and callback; context is used only to resolve string resources
 * while composing.
 */
class CategoryChipsItem(
    private val selected: String?,
    private val onSelect: (String?) -> Unit,
    private val categories: StoreHomeLists,
    private val context: Context
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The same shape is used for clipping and for the border, so the outline follows the
        // clipped corners.
        val r = AppColors.chipShape
        // A remembered scroll state lets the row grow wider than the screen and keeps its position
        // across recompositions.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // "All" chip, selected when no category is chosen
            Box(
                modifier = Modifier
                                    .height(36.dp)
                                    .clip(r)
                                    .background(if (selected == null) AppColors.accent() else AppColors.surface())
                                    .border(2.dp, if (selected == null) AppColors.accent() else AppColors.outline(), r)
                                    .clickable {
                                        // Passing null clears the filter, and tapping the chip
                                        // again when it is already selected still calls onSelect
                                        // with null.
                                        onSelect(null)
                                    }
                                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = context.getString(R.string.app_all_hash),
                    color = if (selected == null) AppColors.onAccent() else AppColors.onSurface(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // One chip per category; known categories use a localized label
            categories.categories.forEach { cat ->
                val isChipSelected = selected == cat
                // Equality is case-sensitive, so a selected value of "Games" does not highlight a
                // chip whose category is "games".
                Box(
                    modifier = Modifier
                        .height(36.dp)
                        .clip(r)
                        .background(if (isChipSelected) AppColors.accent() else AppColors.surface())
                        .border(2.dp, if (isChipSelected) AppColors.accent() else AppColors.outline(), r)
                        .clickable {
                            // The category string is passed back unchanged, not lowercased.
                            onSelect(cat)
                        }
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Matching uses the root-locale lowercase form, so "Music" and "MUSIC" both
                    // get the music label; "game" and "games" map to separate resources.
                    val resId = when (cat.lowercase(Locale.ROOT)) {
                        "accessibility" -> R.string.cat_accessibility
                        "ai" -> R.string.cat_ai
                        "browser" -> R.string.cat_browser
                        "camera" -> R.string.cat_camera
                        "developer" -> R.string.cat_developer
                        "education" -> R.string.cat_education
                        "experiment" -> R.string.cat_experiment
                        "fitness" -> R.string.cat_fitness
                        "game" -> R.string.cat_game
                        "games" -> R.string.cat_games
                        "learning" -> R.string.cat_learning
                        "launcher" -> R.string.cat_launcher
                        "media" -> R.string.cat_media
                        "mobility" -> R.string.cat_mobility
                        "music" -> R.string.cat_music
                        "navigation" -> R.string.cat_navigation
                        "productivity" -> R.string.cat_productivity
                        "reader" -> R.string.cat_reader
                        "shopping" -> R.string.cat_shopping
                        "tool" -> R.string.cat_tool
                        "translation" -> R.string.cat_translation
                        "utility" -> R.string.cat_utility
                        else -> 0
                    }
                    // 0 means no resource matched, because the when falls back to it for unknown
                    // names.
                    val displayText = if (resId != 0) {
                        context.getString(resId)
                    } else {
                        // Unknown categories show their own name in capitals, so "podcasts"
                        // becomes "PODCASTS".
                        cat.uppercase(Locale.ROOT)
                    }
                    
                    Text(
                        text = displayText,
                        color = if (isChipSelected) AppColors.onAccent() else AppColors.onSurface(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
