package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors
import kotlin.jvm.functions.Function3

/**
 * Row content for the manage button: a single bold label in the accent colour, with the text taken
 * from a string resource.
 */
object ManageButtonLabel2 : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // When no argument changed and skipping is allowed, the previous output is kept and
        // nothing is drawn again.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2089573783, changed, -1, "com.belvidex.phone.store.ComposableSingletons\$SkillsManagePageKt.lambda-2.<anonymous> (SkillsManagePage.kt:304)")
            }
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131624820, composer, 0), null, AppColors.accent(), 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
