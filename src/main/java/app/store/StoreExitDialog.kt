package app.store

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvidex.phone.app.R
import app.text.AppColors

/** The exit dialog's title and question. */
@Composable
fun ExitDialogText(context: Context) {
    Text(context.getString(R.string.exit_title), color = AppColors.textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
    Text(context.getString(R.string.exit_message), color = AppColors.textSecondary(), fontSize = 13.sp)
}
