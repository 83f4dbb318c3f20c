package app.chat

// Left out of the build (left-out.txt says why): kinds 1-3 of AppStartCallback, kept as they were.

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.belvidex.phone.glasses.`GlassesWifiConfigScreenKt$WifiConfigContent$4$1$receiver$1`
import device.DisposeAction
import device.NoOpDispose
import importing.ImportActions
import importing.ImportFromUriTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.ImportRepository

@Suppress("UNCHECKED_CAST")
class AppStartCallbackMissingKinds(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val fifth: Any?, val sixth: Any?, val seventh: Any?, val dispatcher: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (dispatcher) {
            1 -> {
                input as DisposableEffectScope
                val scanning = fifth as MutableState<Boolean>
                // The receiver is registered only when both flags are true and a WifiManager
                // exists. Otherwise scanning is cleared and a no-op dispose is returned.
                if ((third as MutableState<Boolean>).value) {
                    val wifiManager = first as WifiManager?
                    if (wifiManager != null && (fourth as MutableState<Boolean>).value) {
                        val results = seventh as MutableState<Any?>
                        val scanFinished = sixth as MutableState<Boolean>
                        val receiver = `GlassesWifiConfigScreenKt$WifiConfigContent$4$1$receiver$1`(
                            scanning, scanFinished, wifiManager, results
                        )
                        val context = second as Context
                        // From API 34 a runtime receiver needs an export flag; 2 is
                        // Context.RECEIVER_EXPORTED.
                        if (Build.VERSION.SDK_INT >= 34) {
                            context.registerReceiver(receiver, IntentFilter("android.net.wifi.SCAN_RESULTS"), 2)
                        } else {
                            context.registerReceiver(receiver, IntentFilter("android.net.wifi.SCAN_RESULTS"))
                        }
                        scanning.value = true
                        scanFinished.value = false
                        // A thrown startScan is swallowed; the receiver stays registered and
                        // scanning stays true until results or disposal.
                        runCatching { wifiManager.startScan() }
                        // Carries the context and receiver so the effect's disposal can reach the
                        // registered receiver.
                        return DisposeAction(context, receiver, 1)
                    }
                }
                scanning.value = false
                return NoOpDispose()
            }
            2 -> {
                val uri = input as Uri?
                val context = first as Context
                val status = third as MutableState<String?>
                if (uri == null) {
                    status.value = context.getString(2131624977)
                } else {
                    val name = (fourth as MutableState<String>).value
                    // With an empty name nothing is imported and the status is left unchanged.
                    if (name.length != 0) {
                        // 3 is read|write. Not every provider offers a persistable grant, so
                        // failure is ignored and the import still runs.
                        runCatching { context.contentResolver.takePersistableUriPermission(uri, 3) }
                        val scope = second as CoroutineScope
                        val task = ImportFromUriTask(
                            fifth as ImportRepository, name, uri, context,
                            sixth as MutableState<Any?>, seventh as MutableState<Any?>, scope, status, null
                        )
                        // The import runs on Dispatchers.IO inside the caller's scope, so
                        // cancelling that scope cancels it.
                        scope.launch(Dispatchers.IO, block = task as suspend CoroutineScope.() -> Unit)
                    }
                }
                return Unit
            }
            3 -> {
                input as KeyboardActionScope
                val textState = first as MutableState<String>
                // Only the submitted text is trimmed; textState itself keeps its untrimmed value.
                val text = textState.value.trim()
                ImportActions.submit(
                    second as Function0<Unit>, third as CoroutineScope, fourth as MutableState<Any?>, textState,
                    fifth as MutableState<Any?>, sixth as ImportRepository, seventh as Context, text
                )
                return Unit
            }
            // Kind 0 stands in AppStartCallback.
            else -> error("kind $dispatcher")
        }
    }
}
