/*
 * Callback that writes one fixed value into a shared MutableState, with the value chosen by the
 * state number passed at construction.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SetFlagAction implements Function0 {
   /**
    * Picks what invoke writes, and it never changes after construction.
    */
   public final int $state;
   public final MutableState flagState$1;

   public SetFlagAction(int value, MutableState state) {
      this.$state = value;
      this.flagState$1 = state;
   }

   @Override
   public final Object invoke() {
      // States 0, 1, 6, 8, 11, 12, 13, 19 and 20 write TRUE. States 2, 5 and 7 write null. States
      // 3, 4, 9, 10 and 14 to 18 write FALSE, and so does any number outside 0 to 20, including
      // negative numbers. For example, state 7 clears the value to null, and state 25 falls to the
      // default and writes FALSE.
      switch(this.$state) {
      case 0:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 1:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 2:
         // Writing null leaves the state without a Boolean, so anything reading this state must
         // handle a missing value as well as TRUE and FALSE.
         this.flagState$1.setValue((Object)null);
         return Unit.INSTANCE;
      case 3:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 4:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 5:
         this.flagState$1.setValue((Object)null);
         return Unit.INSTANCE;
      case 6:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 7:
         this.flagState$1.setValue((Object)null);
         return Unit.INSTANCE;
      case 8:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 9:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 10:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 11:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 12:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 13:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 14:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 15:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 16:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 17:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 18:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 19:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 20:
         this.flagState$1.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      default:
         this.flagState$1.setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      }
   }
}
