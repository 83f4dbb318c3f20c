package app.glasses2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.prefs.PrefsStore

/**
 * Loads the saved Wi-Fi password for the current SSID into the password field and records
 * whether one exists.
 */
internal class WifiPasswordLoader(
    private val ssidState: MutableState<String?>,
    private val prefs: SharedPreferences,
    private val passwordState: MutableState<String>,
    private val hasPasswordState: MutableState<Boolean>,
) {
    fun load() {
        val ssid = ssidState.value
        // A null or empty SSID only clears the flag and leaves the password field as it was.
        if (ssid.isNullOrEmpty()) {
            hasPasswordState.value = false
            return
        }
        // A whitespace-only SSID gives no key, so the field is emptied and the flag set false.
        val key = ssid.takeIf { it.isNotBlank() }
        val saved = key?.let { PrefsStore.getString(prefs, "wifi_pwd_$it") }
        passwordState.value = saved ?: ""
        hasPasswordState.value = saved != null
    }
}
