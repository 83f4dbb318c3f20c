/*
 * Routes a selected or typed string into one field of the shared config, chosen by linkState, then
 * saves the whole config to preferences.
 */
package adb.ui

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

class PackageSelectCallback(
    private val linkState: Int,
    private val prefs: SharedPreferences,
    private val config: MutableState<KeyButtonConfig>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // 0 sets shortPressPkg, 1 shortPressActivity, 2 longPressPkg and any other value
        // longPressActivity. For example, selector 2 given "a.b" copies the config with only
        // longPressPkg replaced, then saves it.
        when (linkState) {
            0 -> {
                config.value = config.value.copy(shortPressPkg = it)
                KeyButtonUi.saveConfig(prefs, config.value)
            }

            1 -> {
                config.value = config.value.copy(shortPressActivity = it)
                KeyButtonUi.saveConfig(prefs, config.value)
            }

            2 -> {
                config.value = config.value.copy(longPressPkg = it)
                KeyButtonUi.saveConfig(prefs, config.value)
            }

            else -> {
                config.value = config.value.copy(longPressActivity = it)
                KeyButtonUi.saveConfig(prefs, config.value)
            }
        }
    }
}
