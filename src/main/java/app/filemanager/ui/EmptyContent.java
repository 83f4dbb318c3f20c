/*
 * A composable lambda that emits nothing. Apart from the skip check, it only opens and closes a
 * trace section, which gives callers a no-op slot. One shared instance is enough because it holds
 * no state.
 */
package app.filemanager.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class EmptyContent implements kotlin.jvm.functions.Function2 {
    public static final EmptyContent INSTANCE = new EmptyContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Even with no content, this check lets the composer jump over the empty group when the
        // flags allow it.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-733925768, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-4.<anonymous> (FileManagerActivity.kt:351)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
