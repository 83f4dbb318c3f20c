package adb.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText

/** Empties both presses' package and activity (saved at once). */
class ClearKeysItem(private val context: Context, private val prefs: SharedPreferences, private val config: MutableState<KeyButtonConfig>) {
    @Composable
    operator fun invoke() {
        AppText.ActionButton(context.getString(R.string.key_button_clear), {
            config.value = KeyButtonConfig("", "", "", "")
            KeyButtonUi.saveConfig(prefs, config.value)
        }, color = AppColors.danger())
    }
}

/**
 * Sends the mapping to the glasses through [send] (the glasses link's key-config command), which
 * reports its result line; without a link there is nothing to send with.
 */
class ActionButtonItem(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val config: MutableState<KeyButtonConfig>,
    private val status: MutableState<String>,
    private val sending: MutableState<Boolean>,
    private val send: Function<*>?,
) {
    @Composable
    operator fun invoke() {
        AppText.ActionButton(context.getString(R.string.key_button_send), {
            sending.value = true
            status.value = context.getString(R.string.key_button_sending)
            KeyButtonUi.saveConfig(prefs, config.value)
            @Suppress("UNCHECKED_CAST")
            (send as (KeyButtonConfig, (String) -> Unit) -> Unit)(config.value) {
                status.value = it
                sending.value = false
            }
        }, color = KeyButtonUi.accentColor, enabled = send != null && !sending.value)
    }
}

/** The send status line. */
class StatusTextItem(private val sending: MutableState<Boolean>, private val status: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text(status.value, color = if (sending.value) AppColors.textMuted() else AppColors.accent(), fontSize = 12.sp)
    }
}
