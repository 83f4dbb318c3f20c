package adb.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope

/** The system-info tool of the ADB tools panel. */
object SectionTitle {
    /** The system-info dialog: connects, then shows the glasses' [SysInfoDialogContent]. */
    @Composable
    fun show(scope: CoroutineScope, connect: ((AdbClient?) -> Unit) -> Unit, dismiss: () -> Unit) {
        val context = LocalContext.current
        AdbDialogContent(context.getString(R.string.btn_section), AppColors.primary(), scope, connect, dismiss, "", "") { client ->
            remember(client) { SysInfoDialogContent(context, scope) }(client)
        }
    }
}

/** One label and value line of an info section. */
@Composable
fun SectionTitle(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, color = AppColors.textMuted(), fontSize = 12.sp, modifier = Modifier.weight(0.4f))
        Spacer(Modifier.width(8.dp))
        Text(value, color = AppColors.textPrimary(), fontSize = 12.sp, modifier = Modifier.weight(0.6f))
    }
}

/** An info section: [title] in [color] over its lines, framed in the same colour. */
@Composable
fun SectionTitle(title: String, color: Color, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().border(1.dp, color.copy(alpha = 0.4f), AppColors.shape).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(title, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        content()
    }
}
