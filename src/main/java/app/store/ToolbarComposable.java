/*
 * Composable callback that replays one of two header draws with its captured arguments. Mode 0
 * calls DetailHeroHeader, and any other mode calls ActionRow.Content; both get the same three
 * slots and the flags value.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.brew.ApkInfo;
import app.cache.Dispatcher;
import app.cache.IconCache;

public final class ToolbarComposable implements kotlin.jvm.functions.Function2 {

   public final int mode;
   public final ApkInfo onAction;
   public final IconCache leftSlot;
   public final Dispatcher rightSlot;
   public final int flags;


   /**
    * mode is the last constructor argument, but invoke reads it first to choose the branch.
    */
   public ToolbarComposable(ApkInfo onAction, IconCache leftSlot, Dispatcher rightSlot, int flags, int mode) {
      this.mode = mode;

      this.onAction = onAction;
      this.leftSlot = leftSlot;
      this.rightSlot = rightSlot;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      int mode = this.mode;
      Composer composer = (Composer) obj;
      ((Integer) obj2).intValue();
      switch (mode) {
         case 0: {
            // Bit 0 of flags is set before updateChangedFlags normalizes it, the same way in both
            // branches.
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            AppDetailScreenKt.DetailHeroHeader(onAction, leftSlot, rightSlot, composer, updateChangedFlags);
            return kotlin.Unit.INSTANCE;
         }
         default: {
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            ActionRow.Content(onAction, leftSlot, rightSlot, composer, updateChangedFlags);
            return kotlin.Unit.INSTANCE;
        }
     }
    }
}
