/*
 * Replays a selectable section or card with captured arguments. A $state of 0 calls
 * StoreComponents.SelectableSection and any other value calls SelectableCard. Both calls receive
 * the same enabled flag, value, title, click callback, selection and content.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ComposeSectionLambda implements Function2 {
   public final int $flags;
   public final int $state;
   /**
    * Declared as Function2, but the constructor only accepts a ComposableLambda, so the casts back
    * in invoke hold.
    */
   public final Function2 content$1;
   public final boolean enabled$1;
   public final Function0 onClick$1;
   public final boolean selected$1;
   public final String title$1;
   public final long value$1;

   public ComposeSectionLambda(boolean enabled, long value, String title, Function0 onClick, boolean selected, ComposableLambda content, int flags, int state) {
      this.$state = state;
      this.enabled$1 = enabled;
      this.value$1 = value;
      this.title$1 = title;
      this.onClick$1 = onClick;
      this.selected$1 = selected;
      this.content$1 = content;
      this.$flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch(this.$state) {
      case 0:
         ((Integer)changed).intValue();
         // Setting the lowest bit before updateChangedFlags makes the restarted call recompose
         // instead of reusing its earlier output.
         changed = Integer.valueOf(RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1));
         StoreComponents.SelectableSection(this.enabled$1, this.value$1, this.title$1, this.onClick$1, this.selected$1, (ComposableLambda)this.content$1, (Composer)composer, (Integer)changed);
         return Unit.INSTANCE;
      default:
         ((Integer)changed).intValue();
         changed = Integer.valueOf(RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1));
         StoreComponents.SelectableCard(this.enabled$1, this.value$1, this.title$1, this.onClick$1, this.selected$1, (ComposableLambda)this.content$1, (Composer)composer, (Integer)changed);
         return Unit.INSTANCE;
      }
   }
}
