/*
 * Replays a call to StoreComponents.AppDetailHeader with the arguments captured at construction,
 * so the header can be recomposed by itself. The incoming changed value is read but not used; the
 * stored masks are used instead.
 */
package app.store;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ComposeAppDetailLambda implements Function2 {
   /**
    * These three bit masks come from the original call and are kept so the replay passes matching
    * sets of bits.
    */
   public final int $flags;
   public final int $flags$1;
   public final int $flags$2;
   public final String description$1;
   public final String name$1;
   public final Integer rating$1;
   public final int size$1;
   public final String version$1;
   public final boolean enabled$1;
   public final Bitmap icon$1;
   public final Function0 onInstall$1;
   public final Function0 onOpen$1;
   public final boolean expanded$1;
   public final Function0 onExpand$1;

   public ComposeAppDetailLambda(String name, boolean enabled, Bitmap icon, String description, Function0 onInstall, Function0 onOpen, Integer rating, int size, String version, boolean expanded, Function0 onExpand, int flags, int flags1, int flags2) {
      this.name$1 = name;
      this.enabled$1 = enabled;
      this.icon$1 = icon;
      this.description$1 = description;
      this.onInstall$1 = onInstall;
      this.onOpen$1 = onOpen;
      this.rating$1 = rating;
      this.size$1 = size;
      this.version$1 = version;
      this.expanded$1 = expanded;
      this.onExpand$1 = onExpand;
      this.$flags = flags;
      this.$flags$1 = flags1;
      this.$flags$2 = flags2;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      ((Integer)changed).intValue();
      // OR-ing 1 into $flags sets the lowest bit, which forces the replayed call to recompose, and
      // updateChangedFlags then adjusts the mask for a restart. $flags$1 goes through
      // updateChangedFlags without that bit, and $flags$2 is forwarded unchanged.
      changed = Integer.valueOf(RecomposeScopeImplKt.updateChangedFlags(this.$flags | 1));
      Integer changed1 = RecomposeScopeImplKt.updateChangedFlags(this.$flags$1);
      StoreComponents.AppDetailHeader(this.name$1, this.enabled$1, this.icon$1, this.description$1, this.onInstall$1, this.onOpen$1, this.rating$1, this.size$1, this.version$1, this.expanded$1, this.onExpand$1, (Composer)composer, (Integer)changed, changed1, this.$flags$2);
      return Unit.INSTANCE;
   }
}
