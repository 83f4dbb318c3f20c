package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import adb.ui.KeyButtonConfig
import app.text.AppColors
import com.belvidex.phone.R

/**
 * The result of a push to the glasses that a settings button started. Kind 5: the key-button
 * [config] was sent (true) or not; the status line and its colour say so.
 */
class ProviderSaveAction(
    private val context: Context,
    private val config: KeyButtonConfig,
    private val status: MutableState<Any?>,
    private val color: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        val ok = result == true
        status.value = context.getString(R.string.key_config_sent, config.shortPressPkg, config.longPressPkg, if (ok) "OK" else "error")
        color.value = if (ok) AppColors.accent() else AppColors.danger()
        return Unit
    }
}
