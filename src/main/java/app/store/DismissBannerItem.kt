/*
 * Renders the header row of a lazy list: a bold localized title on the left and a 40dp rounded "X"
 * button on the right that calls onDismiss when tapped. Content is an extension of LazyItemScope,
 * so it is meant to be called from an item block of a lazy list. All colours are read from the
 * theme helpers each time the row is composed. The 16dp bottom padding keeps the banner apart from
 * the next item.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.clip
import app.text.AppColors as ThemeColors

class DismissBannerItem(
    private val context: Context,
    private val onDismiss: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title is read through the Context passed into the class, not through
            // stringResource.
            Text(context.getString(R.string.hub_banner_title),
                 color = ThemeColors.titleText(), fontSize = 24.sp,
                 fontWeight = FontWeight.Bold, letterSpacing = 2.sp)

            // The weighted spacer takes all leftover width, so the button stays at the right edge
            // whatever the title length. The button clips before it draws its background and click
            // area, so both follow the 12dp corners. The border draws the same shape on its own.
            Spacer(Modifier.weight(1f))

            // Dismiss button
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(ThemeColors.buttonBackground())
                    .border(1.dp, ThemeColors.buttonBorder(), RoundedCornerShape(12.dp))
                    .clickable { onDismiss() },
                contentAlignment = Alignment.Center,
            ) {
                Text("X", color = ThemeColors.buttonContent(), fontSize = 18.sp)
            }
        }
    }
}
