package adb.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.glasses2.ChatScreenAction
import app.text.AppColors
import app.text.AppText
import app.timer.AdbClient

/**
 * Dialog body that renders the "connecting", "error" and "ready" states.
 */
class AdbDialogContentLambda(
    private val modifier: Modifier,
    private val contentModifier: Modifier,
    private val status: MutableState<String>,
    private val context: Context,
    private val secondaryColor: Color,
    private val onRetry: (AdbClient) -> Unit,
    private val message: MutableState<String>,
    private val state: MutableState<AdbClient?>,
    private val content: @Composable (AdbClient) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the exact strings "connecting", "error" and "ready" draw anything. Any other status
        // leaves the dialog body empty.
        when (status.value) {
            "connecting" -> {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(context.getString(2131624827), color = secondaryColor, fontSize = 14.sp)
                        Spacer(Modifier.height(8.dp))
                        Text(context.getString(2131624828), color = AppColors.hintText, fontSize = 11.sp)
                    }
                }
            }
            "error" -> {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(context.getString(2131624834), color = AppColors.errorText, fontSize = 14.sp)
                        Spacer(Modifier.height(4.dp))
                        // An empty message still leaves this line and its spacers in place, so the
                        // layout does not jump.
                        Text(message.value, color = AppColors.hintText, fontSize = 11.sp)
                        Spacer(Modifier.height(12.dp))
                        AppText.ActionButton(
                            context.getString(2131625711),
                            remember(onRetry, context) {
                                // status, state and message are fixed fields of this object, so
                                // only onRetry and context are keys.
                                ChatScreenAction(onRetry, status, context, state, message, 13)
                            },
                            color = secondaryColor
                        )
                    }
                }
            }
            "ready" -> {
                val client = state.value
                // If "ready" arrives before a client is set, the effect takes over the status.
                if (client == null) {
                    // Ready without a client: hand the status over to the effect
                    val effect = remember { NoClientEffect(status, null) }
                    // With the Unit key, the effect runs once while this branch stays composed. It
                    // runs again only if the branch leaves and comes back.
                    LaunchedEffect(Unit, block = effect)
                } else {
                    // The caller's modifier goes first, then contentModifier, then 16dp of inner
                    // padding around the content.
                    Box(modifier = modifier.fillMaxWidth().then(contentModifier).padding(16.dp)) {
                        content(client)
                    }
                }
            }
            else -> {}
        }
    }
}
