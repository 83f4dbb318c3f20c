/*
 * Chooses one of three brain icons from a string mode held in shared state and draws it at 20dp
 * with the theme tint. Reading modeState.value during composition makes the icon recompose
 * whenever that state changes.
 */
package app.store

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.PsychologyAlt
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors as ThemeColors

/** Filled brain when the mode is "deep", PsychologyAlt when it is "off",
 *  outlined brain for any other mode. */
@Composable
fun ModeIconContent(modeState: MutableState<String>) {
    val mode = modeState.value
    // Matching is exact and case-sensitive, so "Deep" or an empty string falls through to the
    // outlined icon. The null description leaves the icon unlabelled for accessibility services.
    Icon(
        when {
            mode == "deep" -> Icons.Filled.Psychology
            mode == "off" -> Icons.Filled.PsychologyAlt
            else -> Icons.Outlined.Psychology
        },
        null, modifier = Modifier.size(20.dp), tint = ThemeColors.modeIcon()
    )
}
