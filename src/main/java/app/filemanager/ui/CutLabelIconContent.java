/*
 * Draws the outlined content-cut icon labelled "Cut" for accessibility. Unlike CutIconContent,
 * which draws the same vector, it carries a content description. It is stateless and shared
 * through one instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.ContentCutKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class CutLabelIconContent implements kotlin.jvm.functions.Function2 {
    public static final CutLabelIconContent INSTANCE = new CutLabelIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the low two bits of the flags equal 2 and the composer reports skipping, the
        // earlier output is kept and no icon is emitted.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The trace start is paired with the guarded end below, so the section encloses only
            // the icon call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1912133265, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-7.<anonymous> (FileManagerActivity.kt:420)");
            }
            IconKt.Icon_ww6aTOc(ContentCutKt.getContentCut(Icons.Outlined.INSTANCE), "Cut", null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
