/*
 * Shows a dialog that connects to an ADB client and then renders the caller's content for that
 * client. Three remembered states are shared by a connection coroutine and the dialog body: the
 * client, a status string that starts as "connecting", and an error string. The coroutine runs
 * once, and the body reads whatever it writes to these states.
 */
package adb.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.graphics.Color
import app.text.AppText
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun AdbDialogContent(
	title: String,
	accent: Color,
	scope: CoroutineScope,
	getOrConnect: ((AdbClient?) -> Unit) -> Unit,
	onDismiss: () -> Unit,
	message: String,
	hint: String,
	modifier: Modifier = Modifier.heightIn(max = 600.dp),
	decorator: Modifier = Modifier,
	content: @Composable (AdbClient) -> Unit,
) {
	val context = LocalContext.current
	val value = remember { mutableStateOf<AdbClient?>(null) }
	val status = remember { mutableStateOf("connecting") }
	val error = remember { mutableStateOf("") }
	// Keyed on Unit, so the connection starts once when the dialog enters composition and is not
	// restarted on recomposition.
	LaunchedEffect(
		key1 = Unit,
		block = ConnectStartCoroutine(
			false,
			getOrConnect,
			status,
			context,
			value,
			error,
			null
		) as suspend CoroutineScope.() -> Unit,
	)
	// An empty hint is passed as null, and the platform default width is turned off so the dialog
	// is not held to it.
	AppText.dialog(
		onDismiss = onDismiss,
		modifier = Modifier,
		title = title,
		message = message,
		hint = hint.takeIf { hint.isNotEmpty() },
		color = accent,
		properties = DialogProperties(usePlatformDefaultWidth = false),
		content = {
			AdbDialogContentLambda(
			decorator,
			modifier,
			status,
			context,
			accent,
			getOrConnect,
			error,
			value,
			content,
		) },
	)
}
