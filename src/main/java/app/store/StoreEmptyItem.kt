/*
 * Shows the store's empty-state text as one bold, letter-spaced line inside a lazy list item.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
fun LazyItemScope.StoreEmptyItem(
    context: Context,
) {
    // The string is read with context.getString on each composition, and the padding puts 24 dp
    // above it and 12 dp below.
    Text(
        text = context.getString(R.string.store_empty),
        color = AppColors.secondaryText(),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 2.sp,
        modifier = Modifier.padding(top = 24.dp, bottom = 12.dp),
    )
}
