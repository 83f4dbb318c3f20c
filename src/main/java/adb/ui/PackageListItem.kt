/*
 * Renders the package picker for one key press. linkState 0 shows the short-press package with a
 * selector-0 callback, and any other value shows the long-press package with selector 2. Both
 * share the installed-package list, the accent color and an empty-choice label.
 */
package adb.ui

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class PackageListItem(
    private val prefs: SharedPreferences,
    private val installedPackages: MutableState<List<String>>,
    private val config: MutableState<KeyButtonConfig>,
    private val linkState: Int
) {
    @Composable
    operator fun invoke() {
        // Selector values match PackageSelectCallback: 0 writes shortPressPkg and 2 writes
        // longPressPkg.
        when (linkState) {
            0 -> {
                KeyButtonUi.packageSection(
                    installedPackages.value,
                    config.value.shortPressPkg,
                    remember(prefs) { PackageSelectCallback(0, prefs, config) },
                    KeyButtonUi.accentColor,
                    "（空 / 官方默认）",
                )
            }

            else -> {
                KeyButtonUi.packageSection(
                    installedPackages.value,
                    config.value.longPressPkg,
                    remember(prefs) { PackageSelectCallback(2, prefs, config) },
                    KeyButtonUi.accentColor,
                    "（空 / 官方默认）",
                )
            }
        }
    }
}
