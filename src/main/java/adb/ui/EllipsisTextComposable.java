/*
 * Draws one label in a Compose tree at 13 sp with ellipsis overflow. It uses the caller's colour
 * when the flag is set and the default text colour otherwise.
 */
package adb.ui;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.compiled.TextOverflow;
import androidx.compose.ui.unit.TextUnitKt;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EllipsisTextComposable implements Function2 {
    public final boolean ellipsize;
    public final long color;
    public final String text;

    public EllipsisTextComposable(long color, String text, boolean ellipsize) {
        this.ellipsize = ellipsize;
        this.color = color;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Composer composer = (Composer) composerObject;
        int i = ((Number) changed).intValue();
        // When the low two bits equal 2 and the composer is skipping, the group is skipped and the
        // earlier output kept; any other value, such as 0 or 1, redraws.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            // Trace start and trace end are guarded by the same check, so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-704609068, i, -1, "com.belvidex.phone.adb.ui.SelectablePackageList.<anonymous>.<anonymous>.<anonymous>.<anonymous> (KeyButtonDialog.kt:451)");
            }
            long color = this.ellipsize ? this.color : AppColors.defaultTextColor();
            long fontSize = TextUnitKt.getSp(13);
            // Ellipsis overflow is passed whatever the flag, so the flag only picks the colour.
            int overflow = TextOverflow.Companion.getEllipsis_gIe3tQ8();
            TextKt.Text__4IGK_g(this.text, null, color, fontSize, null, null, null, 0L, null, null, 0L, overflow, false, 1, 0, null, null, composer, 3072, 3120, 120818);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
