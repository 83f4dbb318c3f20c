package app.store

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import app.agent.LocalOllamaService
import app.agent.ModelInfo
import app.glasses2.CxrLink
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/** Checks of Termux asked for (page open, Retry, a granted permission); the page runs one per request. */
@JvmField val checkRequests = mutableIntStateOf(0)

/**
 * Download: without RUN_COMMAND it asks for it ([PermissionState.PERMISSION]); else it downloads
 * the runtime archive ([LocalOllamaService.runtimeUrl]) with progress, speed and time left, until
 * [cancelFlag] is set, and has Termux install it ([InstallHelper]).
 */
class StartDownloadAction(
    private val scope: CoroutineScope, private val isInstalled: MutableState<Boolean>, private val context: Context,
    private val launcher: ActivityResultLauncher<String>, private val issue: MutableState<PermissionState>,
    private val isSupported: MutableState<Boolean>, private val app: LabApplication, private val cancelFlag: AtomicBoolean,
    private val isChecking: MutableState<Boolean>, private val isDownloading: MutableState<Boolean>,
    private val progressText: MutableState<String>, private val link: CxrLink, private val progress: MutableState<*>,
    private val receivedBytes: MutableState<*>, private val totalBytes: MutableState<*>, private val speed: MutableState<*>,
    private val eta: MutableState<*>, private val errorText: MutableState<*>, private val resultPath: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (context.checkSelfPermission(LocalOllamaService.RUN_COMMAND_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            issue.value = PermissionState.PERMISSION
            launcher.launch(LocalOllamaService.RUN_COMMAND_PERMISSION)
            return
        }
        cancelFlag.set(false)
        issue.value = PermissionState.NONE
        isDownloading.value = true
        progressText.value = "0%"
        scope.launch {
            val file = LocalOllamaService.runtimeArchive(context)
            val error = withContext(Dispatchers.IO) { runCatching { download(file) }.exceptionOrNull() }
            isDownloading.value = false
            when {
                cancelFlag.get() -> file.delete()
                error is SocketTimeoutException -> issue.value = PermissionState.TIMEOUT
                error != null -> {
                    (errorText as MutableState<Any?>).value = error.message
                    ListUtils.showMessage(context, context.getString(R.string.local_runtime_download_failed, error.message ?: error.toString()))
                }
                else -> {
                    (resultPath as MutableState<Any?>).value = file.path
                    isChecking.value = true
                    val r = withContext(Dispatchers.IO) { InstallHelper(context) }
                    isChecking.value = false
                    when {
                        r == null -> issue.value = PermissionState.TIMEOUT
                        r.error != null -> issue.value = PermissionState.DENIED
                        r.exitCode != 0 -> ListUtils.showMessage(context, context.getString(R.string.local_runtime_install_failed, r.stderr.ifBlank { "exit ${r.exitCode}" }))
                        else -> {
                            isInstalled.value = true
                            ListUtils.showMessage(context, context.getString(R.string.home_install_done))
                            ListUtils.prepareApp(context, app)
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun download(file: File) {
        val conn = URL(LocalOllamaService.runtimeUrl).openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 30_000
        try {
            if (conn.responseCode !in 200..299) throw java.io.IOException("HTTP ${conn.responseCode}")
            val total = conn.contentLengthLong
            (totalBytes as MutableState<Any?>).value = total
            val start = System.currentTimeMillis()
            var got = 0L
            file.parentFile?.mkdirs()
            conn.inputStream.use { input ->
                file.outputStream().use { out ->
                    val buf = ByteArray(64 * 1024)
                    while (!cancelFlag.get()) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        got += n
                        val secs = ((System.currentTimeMillis() - start) / 1000.0).coerceAtLeast(0.001)
                        val rate = (got / secs).toLong()
                        (receivedBytes as MutableState<Any?>).value = got
                        (speed as MutableState<Any?>).value = rate
                        if (total > 0) {
                            (progress as MutableState<Any?>).value = got.toFloat() / total
                            (eta as MutableState<Any?>).value = if (rate > 0) (total - got) / rate else -1L
                            progressText.value = "${got * 100 / total}% · ${rate / 1024} KB/s · ${if (rate > 0) (total - got) / rate else 0} s"
                        } else progressText.value = "${got / 1024} KB"
                    }
                }
            }
        } finally {
            conn.disconnect()
        }
    }
}

/** Cancel: stops the running download at its next block. */
class CancelDownloadAction(
    private val scope: CoroutineScope, private val isCancelling: MutableState<Boolean>, private val context: Context,
    private val cancelFlag: AtomicBoolean, private val isChecking: MutableState<Boolean>, private val isDownloading: MutableState<Boolean>,
    private val progressText: MutableState<String>, private val link: CxrLink, private val progress: MutableState<*>,
    private val receivedBytes: MutableState<*>, private val totalBytes: MutableState<*>, private val speed: MutableState<*>,
    private val eta: MutableState<*>, private val errorText: MutableState<*>, private val resultPath: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        isCancelling.value = true
        cancelFlag.set(true)
        scope.launch {
            while (isDownloading.value) kotlinx.coroutines.delay(50)
            isCancelling.value = false
            progressText.value = ""
        }
    }
}

/** Installs the downloaded runtime archive in Termux; null when Termux did not answer. */
fun InstallHelper(context: Context) = LocalOllamaService.installRuntime(context, LocalOllamaService.runtimeArchive(context))

/** Installs the runtime from a picked archive ([UriPickerCallback] 0); [pending] while it runs. */
suspend fun installFromUri(context: Context, uri: Uri, pending: MutableState<Any?>) {
    val r = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri)!!.use { input -> LocalOllamaService.runtimeArchive(context).outputStream().use { input.copyTo(it) } }
        InstallHelper(context)
    }
    pending.value = false
    ListUtils.showMessage(context, if (r != null && r.error == null && r.exitCode == 0) context.getString(R.string.home_install_done)
        else context.getString(R.string.local_runtime_install_failed, r?.error ?: r?.stderr ?: "timeout"))
}

/** Imports a picked model file (GGUF) as a model of the local server ([UriPickerCallback] 2). */
suspend fun importFromUri(context: Context, uri: Uri, state: MutableState<Any?>) {
    val name = (uri.lastPathSegment ?: "model").substringAfterLast('/').substringBeforeLast('.').lowercase().replace(Regex("[^a-z0-9._-]"), "-")
    val r = withContext(Dispatchers.IO) {
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, "$name.gguf")
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        LocalOllamaService.importModel(context, name, file)
    }
    state.value = null
    ListUtils.showMessage(context, if (r != null && r.error == null && r.exitCode == 0) context.getString(R.string.local_model_imported, name)
        else context.getString(R.string.local_model_import_failed, r?.error ?: r?.stderr ?: "timeout"))
}

/** Kind 18 flips the add form open or shut; kind 19 cancels the running pull; kind 3 closes the chat code card's result panel. */
class SetSelectedAction(private val kind: Int, private val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            18 -> (state as MutableState<Boolean>).value = !(state.value as Boolean)
            // The chat's code card closes its result panel.
            3 -> (state as MutableState<Any?>).value = null
            else -> { (state.value as Job?)?.cancel(); (state as MutableState<Any?>).value = null }
        }
    }
}

/** Kind 1: a preset chip puts its tag in the form. */
class SelectOptionAction(private val value: String, private val state: MutableState<String>, private val kind: Int) : () -> Unit {
    override fun invoke() { state.value = value }
}

/** Kind 5: the form's tag field. */
class ComposeLambdaWrapper(private val kind: Int, private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { state.value = text.trim() }
}

/** Kind 0, the issue's Retry: asks for another check of Termux. */
class RowScopedAction(private val kind: Int, private val context: Context, private val scope: RowScope) : () -> Unit {
    override fun invoke() { checkRequests.intValue++ }
}

/** Kind 2 of the pull ([SessionLoader]): a progress line ("status 42%") into [text] and its percent into [percent]. */
class InstallCallback(private val kind: Int, private val text: MutableState<String>, private val percent: MutableState<Int>) : (String) -> Unit {
    override fun invoke(line: String) {
        text.value = line
        Regex("(\\d+)%$").find(line)?.let { percent.value = it.groupValues[1].toInt() }
    }
}

/** Kind 21 of the pull: it ended (an error or null); the pull's job is done. */
class StateCallback(private val kind: Int, private val job: MutableState<Any?>) : (String?) -> Unit {
    override fun invoke(error: String?) { job.value = null }
}

/**
 * Pull: pulls the form's tag ([SessionLoader]) with progress, then lists the models again
 * ([ListUtils.refresh]).
 */
class SubmitFormAction(
    private val scope: CoroutineScope, private val tag: MutableState<String>, private val pulling: MutableState<Boolean>,
    private val status: MutableState<String>, private val percent: MutableState<Int>, private val pullJob: MutableState<Any?>,
    private val context: Context, private val running: AtomicBoolean, private val starting: MutableState<Boolean>,
    private val serverUp: MutableState<Boolean>, private val version: MutableState<String?>, private val link: CxrLink,
    private val useLocal: MutableState<Boolean>, private val selected: MutableState<String>, private val imageSize: MutableState<Int>,
    private val contextLength: MutableState<Int>, private val topP: MutableState<Float>, private val listLoading: MutableState<Boolean>,
    private val models: MutableState<List<ModelInfo>>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val name = tag.value.trim()
        if (name.isEmpty() || pulling.value) return
        pulling.value = true
        percent.value = 0
        status.value = ""
        val job = scope.launch(Dispatchers.IO, kotlinx.coroutines.CoroutineStart.LAZY,
            SessionLoader(name, status, percent, pullJob, context.applicationContext, null) as suspend CoroutineScope.() -> Unit)
        pullJob.value = job
        job.invokeOnCompletion {
            scope.launch {
                pulling.value = false
                pullJob.value = null
                ListUtils.refresh(running, scope, starting, serverUp, version, link, useLocal, selected, imageSize, contextLength, topP, listLoading, models, false)
            }
        }
        job.start()
    }
}

/** Remove (the confirm dialog's button): deletes [model] from the server, then lists the models again. */
class ResetChatSuspend(
    private val model: ModelInfo, private val context: Context, private val running: AtomicBoolean, private val scope: CoroutineScope,
    private val starting: MutableState<Boolean>, private val serverUp: MutableState<Boolean>, private val version: MutableState<String?>,
    private val link: CxrLink, private val useLocal: MutableState<Boolean>, private val selected: MutableState<String>,
    private val imageSize: MutableState<Int>, private val contextLength: MutableState<Int>, private val topP: MutableState<Float>,
    private val listLoading: MutableState<Boolean>, private val models: MutableState<List<ModelInfo>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) {
        val error = withContext(Dispatchers.IO) { runCatching { LocalOllamaService.delete(model.name) }.exceptionOrNull() }
        ListUtils.showMessage(context, if (error == null) context.getString(R.string.local_model_removed, model.name)
            else context.getString(R.string.local_model_remove_failed, error.message ?: error.toString()))
        ListUtils.refresh(running, scope, starting, serverUp, version, link, useLocal, selected, imageSize, contextLength, topP, listLoading, models, false)
    }
}

/** The page's check of Termux ([TermuxCommandRunner]), as the permission and retry effects launch it. */
class SyncCoroutine(
    private val context: Context, private val launcher: ActivityResultLauncher<String>, private val checking: MutableState<Boolean>,
    private val issue: MutableState<PermissionState>, private val supported: MutableState<Boolean>, private val app: LabApplication,
    private val running: AtomicBoolean, private val scope: CoroutineScope, private val starting: MutableState<Boolean>,
    private val serverUp: MutableState<Boolean>, private val version: MutableState<String?>, private val link: CxrLink,
    private val useLocal: MutableState<Boolean>, private val selected: MutableState<String>, private val imageSize: MutableState<Int>,
    private val contextLength: MutableState<Int>, private val topP: MutableState<Float>, private val listLoading: MutableState<Boolean>,
    private val models: MutableState<List<ModelInfo>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) = TermuxCommandRunner(context, launcher, checking, issue, supported, app, running, scope,
        starting, serverUp, version, link, useLocal, selected, imageSize, contextLength, topP, listLoading, models)
}
