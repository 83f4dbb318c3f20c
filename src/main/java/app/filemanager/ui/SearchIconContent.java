/*
 * Draws the outlined search icon with the content description "Search" as a stateless composable
 * lambda that is shared through a single instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.SearchKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class SearchIconContent implements kotlin.jvm.functions.Function2 {
    public static final SearchIconContent INSTANCE = new SearchIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the low two bits of the flags equal 2 and the composer is skipping, the group's
        // earlier output stands. Otherwise the icon is emitted again.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Start and end tracing are both guarded, so a trace section opens only while tracing
            // is on.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1934543226, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-5.<anonymous> (FileManagerActivity.kt:366)");
            }
            IconKt.Icon_ww6aTOc(SearchKt.getSearch(Icons.Outlined.INSTANCE), "Search", null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
