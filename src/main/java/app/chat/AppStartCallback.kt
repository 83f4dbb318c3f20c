package app.chat

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import com.belvidex.phone.glasses.`GlassesWifiConfigScreenKt$WifiConfigContent$4$1$receiver$1`
import common.ConnectionHolder
import device.DeviceControlService
import device.DisposeAction
import device.NoOpDispose
import importing.ImportActions
import importing.ImportFromUriTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.ImportRepository

/**
 * The seven captured values mean different things per dispatcher, and each branch casts only the
 * ones it reads.
 */
@Suppress("UNCHECKED_CAST")
class AppStartCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
    @JvmField val dispatcher: Int,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (dispatcher) {
            0 -> {
                val started = input as Boolean
                val connection = sixth as ConnectionHolder
                val onResult = seventh as Function1<Any?, Any?>?
                if (started) {
                    val caps = Caps()
                    val shortPkg = first as String
                    val shortActivity = second as String
                    val longPkg = third as String
                    val longActivity = fourth as String
                    // Write order is part of the command: tag, "1", short-press package and
                    // activity, then long-press package and activity.
                    for (value in listOf("key_config", "1", shortPkg, shortActivity, longPkg, longActivity)) {
                        caps.write(value)
                    }
                    val code = (fifth as CXRLink).sendCustomCmd("belvidex_key_config", caps)
                    // Only 0 counts as success. A null code is shown as "error=null", and code 3
                    // as "error=3".
                    val status = if (code == null || code != 0) "error=$code" else "OK"
                    val service = connection.value as DeviceControlService
                    val message = service.context.getString(2131625174, shortPkg, longPkg, status)
                    service.showMessage.invoke(message)
                    onResult?.invoke(code != null && code == 0)
                } else {
                    Log.w("DeviceControlService", "appStart failed, cannot send key config")
                    val service = connection.value as DeviceControlService
                    val message = service.context.getString(2131625172)
                    service.showMessage.invoke(message)
                    onResult?.invoke(false)
                }
                (connection.value as DeviceControlService).keyConfigGate.release()
                (connection.value as DeviceControlService).setBusy.invoke(false)
                return Unit
            }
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
            else -> {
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
        }
    }
}
