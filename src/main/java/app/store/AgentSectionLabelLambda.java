/*
 * Renders the agent section's label as a bold line of text in the heading color, using the
 * agent_section_label string resource. It is a stateless composable content block, and every call
 * site shares it through the single INSTANCE.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import com.belvidex.phone.R;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AgentSectionLabelLambda implements Function2 {
    /**
     * The block holds no state, so one shared instance serves every caller.
     */
    public static final AgentSectionLabelLambda INSTANCE = new AgentSectionLabelLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // When the caller reports unchanged inputs and the composer allows skipping, the text
        // emitted earlier stays in place and nothing is redrawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-493142082, changed, -1, "com.belvidex.phone.store.ComposableSingletons$AgentSectionPageKt.lambda-10.<anonymous> (AgentSectionPage.kt:315)");
            }
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.agent_section_label, composer, 0), null, AppColors.headingColor(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
