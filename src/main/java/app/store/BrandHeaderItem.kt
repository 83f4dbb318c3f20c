/*
 * Draws a brand block for a lazy list: a bold two-part title on one row with a small muted byline
 * beneath it, and 24dp of space below. The scope parameter is not read.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

object BrandHeaderItem {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Both title parts share size, weight and letter spacing, so they read as one title.
            // Only the color differs, with the second part in the accent color.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Qualerix",
                    color = AppColors.primary,
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 4.sp,
                )
                Text(
                    text = " Lab",
                    color = AppColors.accent,
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 4.sp,
                )
            }
            Text(
                text = "by Sample Author",
                color = AppColors.muted,
                fontSize = 12.sp,
            )
        }
    }
}
