/*
 * Draws the outlined content-paste icon with the content description Paste. Its single instance is
 * wrapped by ComposableSingletons.pasteIconLambda.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.ContentPasteKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class PasteIconLambda implements kotlin.jvm.functions.Function2 {
    /**
     * One shared instance; the class holds no fields, so every use draws the same thing.
     */
    public static final PasteIconLambda instance = new PasteIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unboxes the change flags and always returns Unit to satisfy Function2.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // The trace key equals the key registered for pasteIconLambda.
                ComposerKt.traceEventStart(1422729520, i, -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-8.<anonymous> (FileManagerActivity.kt:423)");
            }
            // The string is the icon's content description, which accessibility services read out.
            IconKt.Icon_ww6aTOc(ContentPasteKt.getContentPaste(Icons.Outlined.INSTANCE), "Paste", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
