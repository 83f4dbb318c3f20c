/*
 * No-argument callback that writes one fixed value into a Compose state, chosen by an action code
 * set at construction. It ignores the state's current value and always returns Unit.
 */
package app.store;

import androidx.compose.runtime.MutableState;

public final class StateSetter implements kotlin.jvm.functions.Function0 {

   public final int action;
   /**
    * The state must accept the value its action writes: a Boolean for the true and false codes, a
    * nullable type for the null codes, and a String for code 11.
    */
   public final MutableState targetState;


   public StateSetter(int action, MutableState targetState) {
      this.action = action;
      this.targetState = targetState;
   }

   @Override
   public final Object invoke() {
      // Codes 0, 8 and 21 through 28 write true. Codes 4 and 12 through 20 write false. Codes 1,
      // 2, 3, 5, 6, 7, 9 and 10 write null. Code 11 writes an empty string.
      switch (action) {
         case 0: {
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         }
         case 1:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 2:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 3:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 4:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 5:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 6:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 7:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 8:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 9:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 10:
            this.targetState.setValue(null);
            return kotlin.Unit.INSTANCE;
         case 11:
            this.targetState.setValue("");
            return kotlin.Unit.INSTANCE;
         case 12:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 13:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 14:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 15:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 16:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 17:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 18:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 19:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 20:
            this.targetState.setValue(false);
            return kotlin.Unit.INSTANCE;
         case 21:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 22:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 23:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 24:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 25:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 26:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 27:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         case 28:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
         // Every other code, including negatives and anything above 28, also writes true, so an
         // unlisted action never throws. Example: new StateSetter(40, s).invoke() sets s to true.
         default:
            this.targetState.setValue(true);
            return kotlin.Unit.INSTANCE;
      }
   }
}
