/*
 * Emits an empty 8dp-tall spacer used as a vertical gap in the layout.
 */
package adb.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SpacerItem {
    @Composable
    operator fun invoke() {
        Spacer(Modifier.height(8.dp))
    }
}
