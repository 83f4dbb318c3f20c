/*
 * Composable body that draws the agent section title string in bold, in the app text colour. When
 * the changed flags report unchanged inputs and the composer is skipping, it skips its group.
 * Otherwise it emits the Text, and wraps that in trace start and end calls only while a
 * composition trace is running.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import app.text.AppColors;
import com.belvidex.phone.R;

public final class BoldTextLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Shared single instance; the class holds no state.
     */
    public static final BoldTextLambda INSTANCE = new BoldTextLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // A value of 2 in the low two bits marks the inputs as unchanged, so Compose can keep the
        // previous output instead of emitting the text again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1965982367, changed, -1, "com.belvidex.phone.store.ComposableSingletons$AgentSectionPageKt.lambda-7.<anonymous> (AgentSectionPage.kt:292)");
            }
            // The null and zero arguments leave those Text parameters at their defaults, as the
            // trailing mask tells Text.
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.agent_section_title, composer, 0), null, AppColors.textColor(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
