/*
 * Draws a filled format-quote icon, 20 units square and tinted with the primary color, as a
 * composable body. Because the body reads no fields, one shared INSTANCE is used.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.FormatQuoteKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QuoteIconLambda implements Function2 {
    /**
     * The only instance needed, since the class carries no state.
     */
    public static final QuoteIconLambda INSTANCE = new QuoteIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // The body is skipped when the changed flags' low two bits equal 2 while the composer is
        // skipping. In that case the earlier icon remains.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing is optional and is entered only when a trace is running. It is closed by the
            // matching end call below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-86438463, intValue, -1, "com.belvidex.phone.store.ComposableSingletons$ChatBottomPanelsKt.lambda-2.<anonymous> (ChatBottomPanels.kt:509)");
            }
            IconKt.Icon_ww6aTOc(FormatQuoteKt.getFormatQuote(Icons.Filled.INSTANCE), null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), AppColors.primaryColor(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
