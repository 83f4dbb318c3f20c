/*
 * Renders one label in a Compose tree as a Function2 that takes the composer and the change flags.
 * When the flag is set, the text is bold in the caller's colour; otherwise it is normal weight in
 * the default text colour, always at 13 sp.
 */
package adb.ui;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoldTextComposable implements Function2 {
    public final String text;
    public final boolean bold;
    public final long color;

    public BoldTextComposable(long color, String text, boolean bold) {
        this.text = text;
        this.bold = bold;
        this.color = color;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Composer composer = (Composer) composerObject;
        int i = ((Number) changed).intValue();
        // When the low two bits equal 2 and the composer is skipping, the group is skipped and the
        // earlier output kept. For example, flags 6 (low bits 2) skip, while flags 0 or 1 redraw.
        int skipBits = i & 3;
        if (skipBits != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2037955393, i, -1, "com.belvidex.phone.adb.ui.SelectablePackageList.<anonymous>.<anonymous>.<anonymous> (KeyButtonDialog.kt:428)");
            }
            boolean isBold = this.bold;
            // The stored colour is used only for bold text; non-bold text ignores it.
            long color = isBold ? this.color : AppColors.defaultTextColor();
            long fontSize = TextUnitKt.getSp(13);
            FontWeight fontWeight = isBold ? FontWeight.Companion.getBold() : FontWeight.Companion.getNormal();
            TextKt.Text__4IGK_g(this.text, null, color, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131026);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
