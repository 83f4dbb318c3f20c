/*
 * Draws the auto-mirrored outlined sort icon, with its content description read from the
 * fm_sort_cd string resource through the Context held at construction. Because the resource is
 * looked up during composition, it is read each time the body runs.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.outlined.SortKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class SortIconContent implements kotlin.jvm.functions.Function2 {
    public final Context context;

    public SortIconContent(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // If the low two bits of the flags equal 2 and the composer reports skipping, neither the
        // string lookup nor the icon emission happens.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1185385297, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.FileManagerScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FileManagerActivity.kt:378)");
            }
            // The trace start and end sit in matching guarded blocks around this icon call.
            IconKt.Icon_ww6aTOc(SortKt.getSort(Icons.AutoMirrored.Outlined.INSTANCE), context.getString(R.string.fm_sort_cd), null, 0, composer, 0, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
