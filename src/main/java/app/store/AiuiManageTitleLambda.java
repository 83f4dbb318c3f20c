/*
 * Draws one line of text in Compose: the aiui_manage_title string resource, in the app's primary
 * text color and bold weight. A single shared instance is used, and ScreenLambdaHolder wraps it
 * under the same key that this code passes to traceEventStart.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.belvidex.phone.R;

public final class AiuiManageTitleLambda implements Function2 {
    public static final AiuiManageTitleLambda instance = new AiuiManageTitleLambda();

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Skips the whole body when the low two bits of the changed mask are 2 and the composer
        // reports it may skip, which leaves the earlier output in place.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1548633376, changed, -1, "com.belvidex.phone.store.ComposableSingletons$AiuiManagePageKt.lambda-5.<anonymous> (AiuiManagePage.kt:259)");
            }
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.aiui_manage_title, composer, 0), null, AppColors.primaryTextColor(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
