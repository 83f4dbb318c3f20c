/*
 * Composable callback with two modes, chosen by the constructor that built it. Kind 0 redraws the
 * detail top bar from two callbacks and two booleans. Kind 1 redraws a chat table row from two
 * lists and two booleans. first and second are stored as Object so both modes share one set of
 * fields, and invoke casts them back to the types its kind needs.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

public final class ListComposable implements kotlin.jvm.functions.Function2 {

   public final int kind;
   public final Object first;
   public final boolean enabled;
   public final boolean loading;
   public final Object second;
   public final int flags;
   public final int flags2;


   /**
    * The argument order differs between constructors: here the two booleans sit between the
    * callbacks, while the list constructor takes both lists first.
    */
   public ListComposable(kotlin.jvm.functions.Function0 first, boolean enabled, boolean loading, kotlin.jvm.functions.Function0 second, int flags, int flags2) {
      this.kind = 0;

      this.first = first;
      this.enabled = enabled;
      this.loading = loading;
      this.second = second;
      this.flags = flags;
      this.flags2 = flags2;
   }

   public ListComposable(List first, List second, boolean enabled, boolean loading, int flags, int flags2) {
      this.kind = 1;

      this.first = first;
      this.second = second;
      this.enabled = enabled;
      this.loading = loading;
      this.flags = flags;
      this.flags2 = flags2;
   }

   public final Object invoke(Object obj, Object obj2) {
      switch (this.kind) {
         case 0: {
            Composer composer = (Composer) obj;
            ((Integer) obj2).intValue();
            // Bit 0 is set on flags before normalizing, while flags2 is passed through untouched.
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            AppDetailScreenKt.DetailTopBar((kotlin.jvm.functions.Function0) this.first, this.enabled, this.loading, (kotlin.jvm.functions.Function0) this.second, composer, updateChangedFlags, this.flags2);
            return kotlin.Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer) obj;
            ((Integer) obj2).intValue();
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            // Any kind other than 0 reaches this branch, which needs first and second to hold
            // lists.
            ChatTableCardKt.TableRow((List) this.first, (List) this.second, this.enabled, this.loading, composer, updateChangedFlags, this.flags2);
            return kotlin.Unit.INSTANCE;
        }
      }
   }
}
