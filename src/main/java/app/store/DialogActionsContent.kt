/*
 * Emits a dialog's row of two text actions, a clear action and a done action, with a spacer call
 * between them. Both actions share the selected digest state. Each action object is kept in the
 * composer's remembered slots, so recomposition reuses it instead of building a new one.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.a_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.actions.ContextAction
import app.text.AppText

class DialogActionsContent(
    val context: Context,
    val callback: (Set<String>) -> Unit,
    val selectedDigests: MutableState<Set<String>>
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(rowScope: RowScope, composer: Composer, intValue: Int) {
        // When the masked flags equal 16 and the composer is skipping, the whole group is skipped
        // and neither action is rebuilt.
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1295247033, intValue, -1, "com.belvidex.phone.store.DigestWhitelistDialog.<anonymous>.<anonymous> (ProactivePanel.kt:872)")
            }
            val clearLabel = stringResource(R.string.digest_apps_clear, composer, 0)
            composer.startReplaceableGroup(49292248)
            var clearAction = composer.rememberedValue()
            // Built only on first composition. Because no input is checked for change, later
            // recompositions keep this first StateAction, which is given the state object itself
            // rather than its current value.
            if (clearAction === Composer.Empty) {
                clearAction = StateAction(28, selectedDigests)
                composer.updateRememberedValue(clearAction)
            }
            composer.endReplaceableGroup()
            // Only enabled while at least one digest is selected
            AppText(clearLabel, clearAction as () -> Unit, null, 0L, selectedDigests.value.isNotEmpty(), composer, 48, 12)
            a_2.t(8, Modifier.Companion, composer, 6)
            val confirmLabel = stringResource(R.string.dialog_done, composer, 0)
            composer.startReplaceableGroup(49300068)
            val context = this.context
            val callback = this.callback
            // Uses or rather than a short-circuit, so both changed calls run and the composer
            // records both values on every pass.
            val invalid = composer.changedInstance(context) or composer.changed(callback)
            var confirmAction = composer.rememberedValue()
            if (invalid || confirmAction === Composer.Empty) {
                confirmAction = ContextAction(context, callback, selectedDigests, 14)
                composer.updateRememberedValue(confirmAction)
            }
            composer.endReplaceableGroup()
            AppText(confirmLabel, confirmAction as () -> Unit, null, 0L, false, composer, 0, 28)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
