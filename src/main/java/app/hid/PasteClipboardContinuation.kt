package app.hid

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.tunnel.BtEndpoint
import app.tunnel.NoEndpoint
import app.tunnel.WifiConnected
import com.belvidex.phone.app.LabApplication
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clipboard paste coroutine:
 * 1. Send text over TCP to the glasses
 * 2. Phone: ADB "input keyevent KEYCODE_PASTE" to trigger typing
 * 3. Fallback: Bluetooth HID Ctrl+V
 */
internal suspend fun pasteClipboard(
    context: Context,
    hid: BluetoothHidController,
    glassesHost: MutableState<String>,
    text: MutableState<String>,
    sendState: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    try {
        try {
            val glassesAddress = glassesHost.value.trim()
            val app = context.applicationContext as LabApplication
            val rm = app.routeManager
            val route = rm.resolveRoute(glassesAddress, 7656)
            val host: String
            val port: Int
            when (route) {
              is WifiConnected -> { host = route.host; port = route.port }
              is BtEndpoint    -> { host = "127.0.0.1"; port = route.port }
              is NoEndpoint    -> throw IOException("no route to glasses")
            }
            android.util.Log.i("GamepadActivity", "Clipboard route: $route → $host:$port")

            // Step 1: Send text over TCP to glasses.
            // A failing WiFi route is dropped and the send is retried over the Bluetooth tunnel.
            fun sendOverTcp(targetHost: String, targetPort: Int) {
              SocketWriter(text).send(targetHost, targetPort)
            }
            try {
              sendOverTcp(host, port)
            } catch (e: Exception) {
              // Only a WiFi route gets a retry; a failing Bluetooth send, or a failure of the
              // retry itself, goes to the outer handler.
              if (route is WifiConnected) {
                android.util.Log.w("GamepadActivity",
                  "WiFi route $host:$port failed (${e.message})，降级蓝牙隧道重试")
                rm.switchToBluetooth()
                // With no Bluetooth port, the original WiFi error is rethrown so the reported
                // message names the first failure.
                val btPort = rm.forwardPort(7656) ?: throw e
                sendOverTcp("127.0.0.1", btPort)
              } else throw e
            }
            android.util.Log.i("GamepadActivity", "Clipboard text sent via TCP ok")

            // Step 2: Paste on glasses via ADB ("input keyevent KEYCODE_PASTE").
            // Uses the app's CxrL ADB client; the shared session is null while unavailable.
            var pasted = false
            // ADB errors are caught here so they only switch to the HID fallback and never abort
            // the paste.
            try {
              val adb = if (app.hasCxrL()) app.adbSession.getAdbClient() else null
              if (adb != null) {
                adb.shell("input keyevent KEYCODE_PASTE", 5000)
                pasted = true
              } else {
                android.util.Log.w("GamepadActivity", "Shared ADB session unavailable (yield/no route), falling back to HID")
              }
            } catch (e: Exception) {
              android.util.Log.w("GamepadActivity", "ADB paste failed: ${e.message}")
            }

            // A failure in sendCtrlV reaches the outer handler and reports "Send failed" even
            // though the text was already delivered.
            if (!pasted) {
                // Fallback: Bluetooth HID Ctrl+V
                android.util.Log.i("GamepadActivity", "Falling back to HID Ctrl+V")
                hid.sendCtrlV()
            }

            // The input text is cleared only once both the send and a paste attempt have finished
            // without throwing.
            withContext(Dispatchers.Main) {
                sendState.value = "Pasted"
                text.value = ""
                Toast.makeText(context, "Pasted", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            android.util.Log.e("GamepadActivity", "TCP send failed: ${e.message}", e)
            withContext(Dispatchers.Main) {
                sendState.value = "Send failed: ${e.message}"
                Toast.makeText(context, "Send failed: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    } finally {
        // Cleared in finally so the caller's busy flag resets after success, any failure, or
        // coroutine cancellation.
        busy.value = false
    }
}
