/*
 * Renders a single stateless Material 3 Text, styled for use as a hint inside input fields.
 */
package app.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** 輸入框提示文字：顏色取傳入色並設透明度 40%，字號 16sp。 */
@Composable
fun HintText(text: String, color: Color) {
    Text(
        text,
        color = color.copy(alpha = 0.4f),
        fontSize = 16.sp,
    )
}
