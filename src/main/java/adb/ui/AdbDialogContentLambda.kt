/*
 * Renders a dialog body chosen by the string held in status: "connecting" shows a centred progress
 * message, "error" shows the failure text from message with a retry button, and "ready" shows the
 * caller's content for the client held in state. Any other status value draws nothing. Retry sets
 * status back to "connecting" and then passes onRetry a callback built from the same state
 * holders. The dialog recomposes whenever status, state or message is written. When status is
 * "ready" but state holds null, a remembered block built from status runs in a LaunchedEffect
 * instead of drawing content.
 */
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
import app.text.AppColors
import app.text.AppText
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope

/**
 * Dialog body that renders the "connecting", "error" and "ready" states.
 */
@Composable
fun AdbDialogContentLambda(
    modifier: Modifier,
    contentModifier: Modifier,
    status: MutableState<String>,
    context: Context,
    secondaryColor: Color,
    onRetry: ((AdbClient?) -> Unit) -> Unit,
    message: MutableState<String>,
    state: MutableState<AdbClient?>,
    content: @Composable (AdbClient) -> Unit
) {
        // Reading status.value here subscribes this composable to it, so every later write to
        // status switches the branch on the next recomposition.
        when (status.value) {
            "connecting" -> {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Centring the column horizontally lines up the two lines of text and the
                    // button whatever their lengths.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(context.getString(R.string.adb_connecting), color = secondaryColor, fontSize = 14.sp)
                        Spacer(Modifier.height(8.dp))
                        Text(context.getString(R.string.adb_connecting_hint), color = AppColors.hintText, fontSize = 11.sp)
                    }
                }
            }
            "error" -> {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(context.getString(R.string.adb_connect_failed), color = AppColors.errorText, fontSize = 14.sp)
                        Spacer(Modifier.height(4.dp))
                        // message is read only in the error branch, so writes to it while
                        // connecting or ready cause no visible change.
                        Text(message.value, color = AppColors.hintText, fontSize = 11.sp)
                        Spacer(Modifier.height(12.dp))
                        // The click lambda is remembered with onRetry and context as keys, so it
                        // is rebuilt only when one of them changes, and it captures status, state
                        // and message as they were then.
                        AppText.ActionButton(
                            context.getString(R.string.adb_retry),
                            remember(onRetry, context) {
                                // Back to "connecting", then connect again through the same
                                // callback as the first attempt.
                                {
                                    // Status is set before onRetry is called, so the dialog leaves
                                    // the error branch even if onRetry returns without writing
                                    // status itself.
                                    status.value = "connecting"
                                    @Suppress("UNCHECKED_CAST")
                                    onRetry(ConnectCallback(context, state, status, message, 1) as (AdbClient?) -> Unit)
                                }
                            },
                            color = secondaryColor
                        )
                    }
                }
            }
            "ready" -> {
                // Reading state.value here means a client stored later recomposes this branch into
                // the content box.
                val client = state.value
                if (client == null) {
                    // Ready without a client: hand the status over to the effect
                    @Suppress("UNCHECKED_CAST")
                    val effect = remember { ConnectingCoroutine(status, null) as suspend CoroutineScope.() -> Unit }
                    // Keyed on Unit, the effect starts once when this branch enters composition
                    // and is cancelled when status leaves "ready"; it does not restart while the
                    // branch stays composed.
                    LaunchedEffect(Unit, block = effect)
                } else {
                    // The caller's modifier comes first, then full width, then contentModifier,
                    // with the 16.dp padding innermost, so contentModifier sees the unpadded box.
                    Box(modifier = modifier.fillMaxWidth().then(contentModifier).padding(16.dp)) {
                        content(client)
                    }
                }
            }
            else -> {}
        }
    }
