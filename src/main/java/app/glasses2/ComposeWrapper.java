/*
 * Restart callback for two guide-screen steps. The runtime invokes it with a composer, and it
 * calls the step again with the captured action, context and flags. kind 0 selects the main-action
 * step, and any other value selects the permissions step.
 */
package app.glasses2;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.glasses.MainActionFunction;

import kotlin.jvm.functions.Function0;

public final class ComposeWrapper implements kotlin.jvm.functions.Function2 {
   public final int kind;
   public final Function0 action;
   public final Context context;
   public final int changed;

   public ComposeWrapper(Function0 action, Context context, int changed, int kind) {
      this.kind = kind;
      this.action = action;
      this.context = context;
      this.changed = changed;
   }

   public Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      Composer currentComposer = (Composer) composer;
      Integer changedFlags = (Integer) changed;
      switch (kind) {
      case 0: {
         changedFlags.getClass();
         // The runtime's own changed argument is only null-checked. The stored flags, with bit 1
         // set and passed through updateChangedFlags, are what reach the step. Case 0 casts action
         // to MainActionFunction, so a kind-0 wrapper must be built with one.
         int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
         Context context = this.context;
         GuideScreenKt.mainActionStep((MainActionFunction) action, context, currentComposer, flags);
         return kotlin.Unit.INSTANCE;
      }
      default: {
         changedFlags.intValue();
         int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
         GuideScreenKt.permissionsStep(action, this.context, currentComposer, flags);
         return kotlin.Unit.INSTANCE;
      }
      }
   }
}
