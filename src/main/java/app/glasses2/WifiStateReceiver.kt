package app.glasses2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import androidx.compose.runtime.MutableState

/**
 * The glasses Wi-Fi setup's receiver of WIFI_STATE_CHANGED: each broadcast reads whether the
 * phone's Wi-Fi radio is on from [wifiManager] (a missing manager counts as off) into [enabled].
 */
class WifiStateReceiver(
    private val wifiManager: WifiManager?,
    private val enabled: MutableState<Boolean>,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        enabled.value = wifiManager?.isWifiEnabled == true
    }
}
