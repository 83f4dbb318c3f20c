package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.glasses2.AmbientRule
import app.chat.SwitchAction

@Composable
internal fun RuleEditorButtons(
    persistentBanner: Boolean,
    onBannerDismiss: (AmbientRule) -> Unit,
    acc: AmbientRule,
    onConfirm: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
    ) {
        // With a persistent banner the dismiss button is omitted, leaving only confirm.
        if (!persistentBanner) {
            val store = acc
            // Keyed on callback and rule, so the handler is rebuilt only when either changes.
            val dismissWrapper = remember(onBannerDismiss, store) {
                SwitchAction(24, onBannerDismiss, store)
            }
            TextButton(
                onClick = dismissWrapper,
            ) {
                ButtonLabelContent()
            }
        }
        TextButton(
            onClick = onConfirm,
        ) {
            ButtonLabelContent2(highlighted = true)
        }
    }
}
