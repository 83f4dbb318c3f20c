/*
 * Supplies a lazy-list item telling the user the glasses are not connected and must be connected
 * first, drawn small in the theme's muted color.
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

val NotConnectedTextLambda: @Composable LazyItemScope.() -> Unit = {
    Text(text = "（未连接眼镜，请先连接）", color = AppColors.mutedColor(), fontSize = 12.sp, modifier = Modifier.padding(vertical = 4.dp))
}
