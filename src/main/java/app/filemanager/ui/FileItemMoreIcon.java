/*
 * Draws the vertical three-dot options icon of a file row at 20 dp. Its description is read from
 * the app's string resources through the captured context.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.MoreVertKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FileItemMoreIcon implements Function2 {
    public final Context context;

    public FileItemMoreIcon(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Drawing is skipped only when the low two bits of the flags are 2 and the composer allows
        // skipping.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1607988019, intValue, -1, "com.belvidex.phone.filemanager.FileItemRow.<anonymous>.<anonymous>.<anonymous> (FileManagerActivity.kt:931)");
            }
            // The text is read with getString on each composition, so it follows the context's
            // current resources. The size modifier fixes both width and height at 20.
            IconKt.Icon_ww6aTOc(MoreVertKt.getMoreVert(Icons.Outlined.INSTANCE), this.context.getString(R.string.fm_more_options), SizeKt.size_3ABfNKs(Modifier.Companion, 20f), 0L, composer, 384, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
