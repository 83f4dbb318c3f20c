/*
 * Builds a dialog's content from two composable lambdas. The body shows StoreTitleContent for the
 * context. The action row is filled by ComposeSlotLambda, which gets the context, the StoreActions
 * object and the shared state. Each lambda is wrapped by composableLambda under its own fixed key,
 * so the composer can track it between recompositions.
 */
package app.store;

import android.content.Context;

import androidx.compose.compiled.Arrangement;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.Dp;

import app.text.AppText;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class StoreHeaderContent implements Function2 {
   public final Context context$1;
   public final StoreActions viewModel$1;
   public final MutableState state$1;

   public StoreHeaderContent(Context context, StoreActions viewModel, MutableState state) {
      this.context$1 = context;
      this.viewModel$1 = viewModel;
      this.state$1 = state;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int changedFlags = ((Number)changed).intValue();
      // When the low two bits of the changed mask are 2 and the composer can skip, both lambdas
      // keep their last output.
      if ((changedFlags & 3) == 2 && ((Composer)composer).getSkipping()) {
         ((Composer)composer).skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2077597776, changedFlags, -1, "com.belvidex.phone.store.BrewPhoneApp.<anonymous>.<anonymous> (StoreHomeScreen.kt:246)");
         }

         AppText.dialogBody(null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda((Composer)composer, 411482973, true, new StoreTitleContent(this.context$1)), (Composer)composer, 48);
         // Actions are spaced 8 dp apart and packed toward the end of the row.
         AppText.dialogActions(null, Arrangement.INSTANCE.spacedBy_D5KLDUw(8f, Alignment.Companion.getEnd()), (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda((Composer)composer, 41009778, true, new ComposeSlotLambda(this.context$1, this.viewModel$1, this.state$1)), (Composer)composer, 432, 1);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
