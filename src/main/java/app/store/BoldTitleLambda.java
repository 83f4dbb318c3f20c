/*
 * Draws one bold title text for a composable slot, reading the local-model removal title from
 * string resources and colouring it with the app's title colour. It captures no values, so one
 * shared instance serves every caller.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import app.text.AppColors;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class BoldTitleLambda implements Function2 {
   /**
    * Built once in the static initializer; callers pass INSTANCE wherever this title slot is
    * needed.
    */
   public static final BoldTitleLambda INSTANCE;

   static {
      BoldTitleLambda instance = new BoldTitleLambda();
      INSTANCE = instance;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int changedFlags = ((Number)changed).intValue();
      // The body is skipped only when the low two bits of the changed mask read 2 and the composer
      // reports that skipping is allowed; in every other case the text is composed again.
      if ((changedFlags & 3) == 2 && ((Composer)composer).getSkipping()) {
         ((Composer)composer).skipToGroupEnd();
      } else {
         // Trace start and end run only while a composition trace is active, bracketing the text
         // call.
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1671613965, changedFlags, -1, "com.belvidex.phone.store.ComposableSingletons$LocalModelPageKt.lambda-9.<anonymous> (LocalModelPage.kt:830)");
         }

         TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.local_model_remove_title, (Composer)composer, 0), null, AppColors.titleTextColor(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer)composer, 196608, 0, 131034);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
