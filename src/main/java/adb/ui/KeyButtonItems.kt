package adb.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.store.ChatActions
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
 * Sends the mapping to the glasses ([ChatActions] kind 6): [send] is the glasses link's key-config
 * push (short package and activity, long package and activity, result callback); without a link
 * only the status says so.
 */
class ActionButtonItem(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val config: MutableState<KeyButtonConfig>,
    private val status: MutableState<String>,
    private val statusColor: MutableState<Color>,
    private val send: Function<*>?,
) {
    @Composable
    operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        val action = remember(send) {
            ChatActions(context, prefs, config, status, statusColor, send as Function5<Any?, Any?, Any?, Any?, Any?, Any?>?)
        }
        AppText.ActionButton(context.getString(R.string.key_button_send), { action() }, color = KeyButtonUi.accentColor)
    }
}

/** The send status line, in the colour the send gave it. */
class StatusTextItem(private val statusColor: MutableState<Color>, private val status: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text(status.value, color = statusColor.value, fontSize = 12.sp)
    }
}
