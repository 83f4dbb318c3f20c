package app.glasses2;

// Left out of the build (left-out.txt): ScreenComposable's kinds 5 (app.settings.ThemeSettingKt
// .themeSelector), 8 (app.store.StoreSectionKt.section) and 10 (app.store.AppScreenContentKt
// .showAppScreen), restart glue of composables no first-commit file has; nothing constructs
// ScreenComposable with these kinds. Kept as they were.

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.settings.ThemeSettingKt;
import app.theme.ThemeMode;
import app.store.AppScreen;
import app.store.AppScreenContentKt;
import app.store.StoreSectionKt;

import kotlin.jvm.functions.Function0;

public final class ScreenComposableMissingKinds implements kotlin.jvm.functions.Function2 {
   public final int kind;
   public final Object target;
   public final Object contextOrModifier;
   public final Object extra;
   public final int changed;

   /**
    * The order is target, extra, then contextOrModifier, unlike the field order. A wrong type for
    * the kind fails only later, in invoke's cast.
    */
   public ScreenComposableMissingKinds(Object target, Object extra, Object contextOrModifier, int changed, int kind) {
      this.kind = kind;

      this.target = target;
      this.extra = extra;
      this.contextOrModifier = contextOrModifier;
      this.changed = changed;
   }

   public Object invoke(Object composerArg, Object changedArg) {
      int flags = this.kind;
      Composer composer = (Composer)composerArg;
      Integer changedFlags = (Integer)changedArg;
      // Every kind ORs the force bit 1 into the stored flags before recomposing. The changed
      // argument is only unboxed.
      switch(flags) {
      case 5:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          ThemeSettingKt.themeSelector((ThemeMode) this.target, (kotlin.jvm.functions.Function1) this.extra, (Function0) this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 8:
         changedFlags.getClass();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          // Kind 8 passes contextOrModifier first because section takes the modifier before the
          // title.
          StoreSectionKt.section((Modifier) this.contextOrModifier, (String) this.target, (kotlin.jvm.functions.Function1) this.extra, composer, flags);
         return kotlin.Unit.INSTANCE;
      default:
         changedFlags.getClass();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          AppScreenContentKt.showAppScreen((AppScreen) this.target, (kotlin.jvm.functions.Function1)this.extra, (Modifier)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      }
   }
}
