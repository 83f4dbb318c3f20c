package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds no state, so one shared instance serves every call; the label comes only from the string
 * resource.
 */
object ButtonLabelComposable : (RowScope, Composer, Int) -> Unit {
    override fun invoke(rowScope: RowScope, composer: Composer, intValue: Int) {
        // Skips recomposition when the 0x11 bits of intValue equal 16 and the composer allows it.
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-545309253, intValue, -1, "com.belvidex.phone.store.ComposableSingletons\$LocalModelPageKt.lambda-2.<anonymous> (LocalModelPage.kt:475)")
            }
            Text(stringResource(2131625284, composer, 0), null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
