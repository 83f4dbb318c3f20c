/*
 * Draws the outlined visibility icon at 18 dp without a content description. It captures nothing,
 * so the single INSTANCE created by the field initializer is shared.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.VisibilityKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class VisibilityIconLambda implements Function2 {
   public static final VisibilityIconLambda INSTANCE = new VisibilityIconLambda();

   @Override
   public final Object invoke(Object composer, Object changed) {
      int changedFlags = ((Number)changed).intValue();
      // When the low two bits of the changed mask equal 2 and the composer permits skipping, the
      // icon is not redrawn.
      if ((changedFlags & 3) == 2 && ((Composer)composer).getSkipping()) {
         ((Composer)composer).skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1956929627, changedFlags, -1, "com.belvidex.phone.store.ComposableSingletons$AppDetailScreenKt.lambda-2.<anonymous> (AppDetailScreen.kt:309)");
         }

         // At 18 dp this icon is 2 dp smaller than the check-circle and download icons, which are
         // drawn the same way.
         IconKt.Icon_ww6aTOc(VisibilityKt.getVisibility(Icons.Outlined.INSTANCE), (String)null, SizeKt.size_3ABfNKs(Modifier.Companion, 18f), 0L, (Composer)composer, 432, 8);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
