/*
 * Replays one of three label-and-value composables with arguments captured at construction,
 * picking the target by $state. The first constructor stores a Modifier in extra$1 and lets the
 * caller choose the state. The second stores a text String there and fixes the state at 3.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ExpressionEvaluator implements Function2 {
   public final int $flags;
   public final int $state;
   public final int $default;
   /**
    * Holds either a Modifier or a String, and invoke casts it according to the state. The state
    * must therefore match what was stored: a Modifier under state 3 or higher, or a String under 0
    * to 2, throws ClassCastException.
    */
   public final Object extra$1;
   public final String label$1;
   public final long value$1;

   public ExpressionEvaluator(String label, long value, Modifier modifier, int flags, int defaults, int state) {
      this.$state = state;
      this.label$1 = label;
      this.value$1 = value;
      this.extra$1 = modifier;
      this.$flags = flags;
      this.$default = defaults;
   }

   public ExpressionEvaluator(String label, String text, long value, int flags, int defaults) {
      this.$state = 3;
      this.label$1 = label;
      this.extra$1 = text;
      this.value$1 = value;
      this.$flags = flags;
      this.$default = defaults;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // State 0 calls ChatMarkdown.LabeledValue, and states 1 and 2 both call CompactLabeledValue.
      // State 3, or any higher or negative value, calls LabelRows.LabelRow with the String.
      switch(this.$state) {
      case 0:
         ((Integer)changed).intValue();
         // The lowest bit is set before updateChangedFlags so the replayed call recomposes;
         // $default is passed through unchanged.
         changed = Integer.valueOf(RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1));
         ChatMarkdown.LabeledValue(this.label$1, this.value$1, (Modifier)this.extra$1, (Composer)composer, (Integer)changed, this.$default);
         return Unit.INSTANCE;
      case 1:
         ((Integer)changed).intValue();
         changed = Integer.valueOf(RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1));
         ChatMarkdown.CompactLabeledValue(this.label$1, this.value$1, (Modifier)this.extra$1, (Composer)composer, (Integer)changed, this.$default);
         return Unit.INSTANCE;
      case 2:
         ((Integer)changed).intValue();
         changed = Integer.valueOf(RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1));
         ChatMarkdown.CompactLabeledValue(this.label$1, this.value$1, (Modifier)this.extra$1, (Composer)composer, (Integer)changed, this.$default);
         return Unit.INSTANCE;
      default:
         ((Integer)changed).intValue();
         changed = Integer.valueOf(RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1));
         LabelRows.LabelRow(this.label$1, (String)this.extra$1, this.value$1, (Composer)composer, (Integer)changed, this.$default);
         return Unit.INSTANCE;
      }
   }
}
