package adb.ui

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The ADB shell console: a command line and the log of commands and their results. */
object ShellDialogContent {

    /**
     * Runs [command] (already trimmed) on the glasses: it goes into [results], the line clears,
     * [onDone] runs, and the result or error entry follows when the shell answers.
     */
    @JvmStatic
    fun runShellCommand(
        onDone: () -> Unit,
        scope: CoroutineScope,
        results: MutableState<List<ShellEntry>>,
        commandState: MutableState<String>,
        running: MutableState<Boolean>,
        client: AdbClient,
        context: Context,
        command: String,
    ) {
        running.value = true
        results.value = results.value + ShellEntry("command", command, now())
        commandState.value = ""
        onDone()
        scope.launch(Dispatchers.IO) { RunCommandEffect(client, command, context, ::now, results, running) }
    }

    private fun now(): String = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

    @Composable
    fun Content(client: AdbClient, scope: CoroutineScope) {
        val context = LocalContext.current
        val results = remember { mutableStateOf<List<ShellEntry>>(emptyList()) }
        val command = remember { mutableStateOf("") }
        val running = remember { mutableStateOf(false) }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                items(results.value) { entry ->
                    Text(
                        if (entry.type == "command") "$ ${entry.text}" else entry.text,
                        color = when (entry.type) {
                            "command" -> AppColors.accent()
                            "error" -> AppColors.textError()
                            else -> AppColors.textPrimary()
                        },
                        fontSize = 12.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                BasicTextField(
                    value = command.value,
                    onValueChange = { command.value = it },
                    singleLine = true,
                    textStyle = TextStyle(color = AppColors.textPrimary(), fontSize = 14.sp, fontFamily = FontFamily.Monospace),
                    modifier = Modifier.weight(1f).height(44.dp).border(1.dp, AppColors.border(), AppColors.shape).padding(horizontal = 10.dp),
                    decorationBox = { field -> ShellDialogInputField(context, command)(field) },
                )
                AppText.ActionButton(
                    context.getString(R.string.shell_run),
                    { runShellCommand({}, scope, results, command, running, client, context, command.value.trim()) },
                    enabled = command.value.isNotBlank() && !running.value,
                )
            }
        }
    }
}
