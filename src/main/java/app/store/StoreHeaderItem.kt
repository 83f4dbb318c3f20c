/*
 * Draws the header row of a lazy store list. The row holds a bold, widely spaced title at the
 * start and a rounded, outlined upload button at the end, pushed apart by SpaceBetween. Tapping
 * the button only calls the onClick passed in, and the class keeps no state of its own.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvidex.phone.R
import app.text.AppColors

class StoreHeaderItem
public constructor(
    private val context: Context,
    private val onClick: () -> Unit,
) {

    // Declared on LazyItemScope, so it is meant to be called as the content of a lazy list item.
    @Composable
    public fun LazyItemScope.Render() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = context.getString(R.string.store_title),
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )
            // Modifier order matters here. Clip comes before background and clickable, so the fill
            // and the press ripple follow the 12dp corners. The border uses the same shape.
            // Padding comes last, so the 16dp horizontal inset lies inside the clickable area.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .height(32.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.surface())
                    .border(1.dp, AppColors.outline(), RoundedCornerShape(12.dp))
                    .clickable { onClick() }
                    .padding(horizontal = 16.dp, vertical = 0.dp),
            ) {
                Text(
                    text = context.getString(R.string.store_upload),
                    color = AppColors.onSurface(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
