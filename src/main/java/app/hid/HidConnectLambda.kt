/*
 * Coroutine that brings up the HID connection screen. It requests any missing permissions, makes
 * sure the controller has a proxy and a registered app, and then collects the controller's
 * connection state into the screen's state holders until it is cancelled or the flow ends.
 */
package app.hid

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class HidConnectLambda(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val permissions: Array<String>,
    private val manager: BluetoothHidController,
    private val permissionGranted: MutableState<Boolean>,
    private val stage: MutableIntState,
    private val scanned: MutableState<Any?>,
    private val connected: MutableState<Boolean>,
    private val error: MutableState<List<*>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope): Unit = p1.run {
        if (!permissionGranted.value) {
            launcher.launch(permissions)
        }
        // Only one setup step runs per pass: registration is attempted here only when a proxy
        // already exists.
        if (manager.hidDevice == null) {
            manager.requestProxy()
        } else if (!manager.isRegistered) {
            manager.registerApp()
        }
        val flow = manager.connectionState
        val collector = ScanStateCollector(manager, stage, scanned as MutableState<android.bluetooth.BluetoothDevice?>, connected, error)
        flow.collect(collector)
    }
}
