/*
 * Renders one editable text field bound to the short-press activity of the shared config. Each
 * edit goes through a selector-1 PackageSelectCallback, which updates that field and saves the
 * whole config.
 */
package adb.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.text.AppText

class ActivityItem(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val config: MutableState<KeyButtonConfig>
) {
    @Composable
    operator fun invoke() {
        AppText.editableField(
            value = config.value.shortPressActivity,
            onValueChange = remember(prefs) { PackageSelectCallback(1, prefs, config) },
            modifier = Modifier.fillMaxWidth(),
            label = context.getString(R.string.settings_key_button_activity_label),
            accentColor = KeyButtonUi.accentColor,
            false,
            true,
        )
    }
}
