package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight

object LocalModelButtonLabel : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, intValue: Int) {
        // With no changed inputs (0x11 masked equal to 16) and a skipping composer, the label is
        // left as it was. The text comes only from a string resource.
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1042220565, intValue, -1, "com.belvidex.phone.store.ComposableSingletons\$LocalModelPageKt.lambda-12.<anonymous> (LocalModelPage.kt:1059)")
            }
            // The download label is bold with default colour and size.
            androidx.compose.material3.TextKt.Text__4IGK_g(androidx.compose.ui.res.StringResources_androidKt.stringResource(app.cyclone.R.string.label_download, composer, 0), null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
            // Trace end is paired with the start above and runs only while tracing.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
