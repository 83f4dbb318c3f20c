/*
 * Copies the password saved under wifi_pwd_ plus the current SSID into the password state, and
 * marks that a password exists. It does this only while the SSID input field is empty.
 */
package app.glasses2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.prefs.PrefsStore

/** Fills in the saved Wi-Fi password for the current SSID while the input is still empty. */
internal class WifiPasswordAutofill(
    private val ssidInputState: MutableState<String>,
    private val ssidState: MutableState<String>,
    private val prefs: SharedPreferences,
    private val passwordState: MutableState<String>,
    private val hasPasswordState: MutableState<Boolean>,
) {
    fun load() {
        // Any typed SSID input or a blank SSID stops the load. If nothing is saved, neither state
        // changes.
        if (ssidInputState.value != "") return
        if (ssidState.value.isBlank()) return
        val ssid = ssidState.value
        val saved = ssid.takeIf { it.isNotBlank() }?.let { PrefsStore.getString(prefs, "wifi_pwd_$it") }
        if (saved != null) {
            passwordState.value = saved
            hasPasswordState.value = true
        }
    }
}
