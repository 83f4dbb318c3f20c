/*
 * Result callback that records the outcome of a CxrLink request and then forwards it. kind 0
 * writes pairingState and any other kind writes linkState, both by the same rule.
 */
package app.glasses2;

public final class FlagSetter implements kotlin.jvm.functions.Function1 {
   public final int kind;
   public final CxrLink owner;
   public final boolean flag;
   public final kotlin.jvm.functions.Function1 callback;

   public FlagSetter(CxrLink owner, boolean flag, kotlin.jvm.functions.Function1 callback, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.flag = flag;
      this.callback = callback;
   }

   public Object invoke(Object bool) {
      switch(this.kind) {
      case 0: {
         CxrLink link = this.owner;
         boolean state = this.flag;
         kotlin.jvm.functions.Function1 listener = this.callback;
         Boolean result = (Boolean)bool;
         // On success the stored flag is kept as a Boolean, and on failure the field is cleared.
         // For example, flag false with result true gives Boolean.FALSE, while result false gives
         // null. A null result throws on unboxing.
         link.pairingState = result.booleanValue()?Boolean.valueOf(state):null;
         // The listener is optional and receives the raw result only after the field is set.
         if(listener != null) {
            listener.invoke(result);
         }

         return kotlin.Unit.INSTANCE;
      }
      default: {
         CxrLink link = this.owner;
         boolean state = this.flag;
         kotlin.jvm.functions.Function1 listener = this.callback;
         Boolean result = (Boolean)bool;
         link.linkState = result.booleanValue()?Boolean.valueOf(state):null;
         if(listener != null) {
            listener.invoke(result);
         }

         return kotlin.Unit.INSTANCE;
      }
      }
   }
}
