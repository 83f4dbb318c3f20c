package app.shared

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import com.belvidex.phone.R

/**
 * A text row of the key-button list, by [kind]: 11 heads the short-press part, 12 the long-press
 * part, 10 says that sending needs the glasses link.
 */
class ContextActionItem(private val context: Context, private val kind: Int) {
    @Composable
    operator fun invoke() {
        when (kind) {
            11, 12 -> Text(
                context.getString(if (kind == 11) R.string.key_button_short_press else R.string.key_button_long_press),
                color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 8.dp),
            )
            else -> Text(context.getString(R.string.key_button_no_link), color = AppColors.textHint(), fontSize = 11.sp)
        }
    }
}
