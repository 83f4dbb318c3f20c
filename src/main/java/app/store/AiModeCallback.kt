/*
 * Two callbacks save user choices to SharedPreferences and update Compose state: one stores the
 * chosen AI thinking mode and closes its prompt, the other handles the lab notification permission
 * result.
 */
package app.store

import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.MutableState

class AiModeCallback(
    private val preferences: SharedPreferences,
    private val modeState: MutableState<String>,
    private val promptState: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(mode: String) {
        modeState.value = mode
        // The boolean is derived from the mode: only "deep" stores true, and any other mode string
        // stores false.
        preferences.edit()
            .putString("ai_think_mode", mode)
            .putBoolean("ai_thinking", mode == "deep")
            .apply()
        Log.i("ChatScreen", "AI thinking mode = $mode")
        promptState.value = false
    }
}

// Handles the result of the lab notification permission request
class LabNotificationPermissionCallback(
    private val preferences: SharedPreferences,
    private val promptVisibleState: MutableState<Boolean>,
    private val deniedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            setFlagState(promptVisibleState, false)
            preferences.edit().putBoolean("notif_perm_prompted_for_lab", true).apply()
        } else {
            // A denial sets only the denied flag; the prompt flag and the "prompted" preference
            // are not written.
            deniedState.value = true
        }
    }
}
