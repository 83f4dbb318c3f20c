/*
 * Supplies a lazy-list item showing a small status line that the app list is being fetched, in the
 * theme text color with 4dp vertical padding.
 */
package adb.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

val LoadingAppsTextLambda: @Composable LazyItemScope.() -> Unit = {
    Text(text = "正在获取应用列表...", color = AppColors.textColor(), fontSize = 12.sp, modifier = Modifier.padding(vertical = 4.dp))
}
