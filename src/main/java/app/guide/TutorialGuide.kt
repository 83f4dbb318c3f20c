package app.guide

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import com.belvidex.phone.app.R
import kotlinx.coroutines.CoroutineScope

/** The project's page, where the tutorial lives. */
const val TUTORIAL_URL = "https://gitee.com/example-user/example-project"

/**
 * The Tools page's tutorial: the steps in short, and buttons that send them to the glasses
 * ([onSendToGlasses]), open the full tutorial in the browser or share its link; [onOpenInBrowser]
 * and [onShareUrl] hear of the link opened or shared, [onDone] when it is read.
 */
@Composable
fun TutorialGuide(
    scope: CoroutineScope,
    onSendToGlasses: (String) -> Any?,
    onDone: () -> Unit,
    onOpenInBrowser: (String) -> Any?,
    onShareUrl: (String) -> Any?,
) {
    val context = LocalContext.current
    val text = context.getString(R.string.tutorial_text)
    Column(Modifier.fillMaxWidth()) {
        Text(text, color = AppColors.textSecondary(), fontSize = 13.sp)
        Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { onSendToGlasses(text) }) { Text(context.getString(R.string.tutorial_send)) }
            OutlinedButton(onClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(TUTORIAL_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                onOpenInBrowser(TUTORIAL_URL)
            }) { Text(context.getString(R.string.tutorial_open)) }
            OutlinedButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, TUTORIAL_URL)
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                onShareUrl(TUTORIAL_URL)
            }) { Text(context.getString(R.string.tutorial_share)) }
        }
    }
}
