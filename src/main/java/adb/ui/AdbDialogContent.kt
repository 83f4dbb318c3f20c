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
import app.text.AppText
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun AdbDialogContent(
	title: String,
	dismissSeconds: Long,
	scope: CoroutineScope,
	getOrConnect: suspend () -> Any?,
	onDismiss: () -> Unit,
	message: String,
	hint: String,
	modifier: Modifier = Modifier.heightIn(max = 600.dp),
	decorator: Modifier = Modifier,
	content: @Composable () -> Unit,
) {
	val context = LocalContext.current
	val error = remember { mutableStateOf<String?>(null) }
	val status = remember { mutableStateOf("connecting") }
	val value = remember { mutableStateOf("") }
	// Keyed on Unit, so the connection attempt runs once when the dialog enters composition and is
	// not restarted by recomposition.
	LaunchedEffect(
		key1 = Unit,
		block = ConnectStartCoroutine(
			false,
			getOrConnect,
			status,
			context,
			error,
			value
		),
	)
	// An empty hint becomes null, so no hint is passed; platform default width is turned off so
	// the dialog is not held to it.
	AppText.dialog(
		onDismiss = onDismiss,
		modifier = Modifier,
		title = title,
		message = message,
		hint = hint.takeIf { hint.isNotEmpty() },
		color = dismissSeconds,
		properties = DialogProperties(usePlatformDefaultWidth = false),
		content = AdbDialogContentContentLambda(
			decorator,
			modifier,
			status,
			context,
			dismissSeconds,
			getOrConnect,
			value,
			error,
			content,
		),
	)
}
