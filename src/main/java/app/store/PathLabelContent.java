/*
 * Shows the path of a captured PathItem as small muted text, built from "/" and the path through
 * concatTwo.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.compiled.TextOverflow;
import androidx.compose.ui.unit.TextUnitKt;

import app.text.AppColors;
import app.text.ComposeHelpers;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class PathLabelContent implements Function2 {
   /**
    * Read on each composition, so the label shows whatever path the item holds at that moment.
    */
   public final PathItem pathHolder$1;

   public PathLabelContent(PathItem pathHolder) {
      this.pathHolder$1 = pathHolder;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int changedFlags = ((Number)changed).intValue();
      // The label is reused without redrawing when the low two bits of the changed mask are 2 and
      // the composer allows skipping.
      if ((changedFlags & 3) == 2 && ((Composer)composer).getSkipping()) {
         ((Composer)composer).skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(57097368, changedFlags, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:2061)");
         }

         // The text is 13 sp, limited to one line with soft wrapping off, and cut with an
         // ellipsis, so a long path never adds a second line.
         TextKt.Text__4IGK_g(ComposeHelpers.concatTwo("/", this.pathHolder$1.path), null, AppColors.mutedTextColor(), TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 1, 0, null, null, (Composer)composer, 3072, 3120, 120818);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
