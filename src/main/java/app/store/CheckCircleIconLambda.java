/*
 * Draws the outlined check-circle icon at 20 dp with no content description, as a stateless
 * composable slot shared through one INSTANCE.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.CheckCircleKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class CheckCircleIconLambda implements Function2 {
   public static final CheckCircleIconLambda INSTANCE;

   static {
      CheckCircleIconLambda instance = new CheckCircleIconLambda();
      INSTANCE = instance;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int changedFlags = ((Number)changed).intValue();
      // When the low two bits of the changed mask equal 2 and the composer can skip, the icon
      // keeps its earlier output and is not redrawn.
      if ((changedFlags & 3) == 2 && ((Composer)composer).getSkipping()) {
         ((Composer)composer).skipToGroupEnd();
      } else {
         // Tracing runs only while a composition trace is in progress, bracketing the icon call.
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-723830455, changedFlags, -1, "com.belvidex.phone.store.ComposableSingletons$AppDetailScreenKt.lambda-3.<anonymous> (AppDetailScreen.kt:340)");
         }

         // A null content description gives the icon no accessibility label of its own.
         IconKt.Icon_ww6aTOc(CheckCircleKt.getCheckCircle(Icons.Outlined.INSTANCE), (String)null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), 0L, (Composer)composer, 432, 8);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
