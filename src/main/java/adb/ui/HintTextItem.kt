/*
 * Shows an 11sp hint-colored note, padded 6dp on top, warning that sending with both fields empty
 * clears the glasses-side configuration and restores default key behavior.
 */
package adb.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

object HintTextItem {
    @Composable
    operator fun invoke() {
        Text(
            "两项都为空 → 发送后将清空眼镜端配置，恢复官方默认按键行为",
            modifier = Modifier.padding(top = 6.dp),
            color = AppColors.textHint(),
            fontSize = 11.sp,
        )
    }
}
