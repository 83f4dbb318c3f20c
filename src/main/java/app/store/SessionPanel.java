/*
 * Composable callback that replays one DetailSheet call with the arguments it captured. The three
 * maps arrive as SnapshotStateMap but are kept as Map fields. header and footer arrive as
 * MainActivityActions but are kept as Function2. invoke casts each one back to the type
 * DetailSheet takes. Every value of kind leads to a DetailSheet call with the same arguments.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import app.brew.ApkInfo;
import app.cache.Dispatcher;
import app.cache.IconCache;
import app.glasses.MainActivityActions;

import java.util.Map;

public final class SessionPanel implements kotlin.jvm.functions.Function2 {

   public final int kind;
   public final ApkInfo onSelect;
   public final boolean expanded;
   public final Map sessions;
   public final IconCache leading;
   public final Dispatcher trailing;
   public final Map drafts;
   public final Map previews;
   public final kotlin.jvm.functions.Function0 onDismiss;
   public final kotlin.jvm.functions.Function2 header;
   public final kotlin.jvm.functions.Function2 footer;
   public final kotlin.jvm.functions.Function2 content;
   public final int changedFlags;
   public final int changedFlags2;


   /**
    * The kind comes last among the arguments; any value other than 0 takes the default branch.
    */
   public SessionPanel(ApkInfo onSelect, boolean expanded, SnapshotStateMap sessions, IconCache leading, Dispatcher trailing, SnapshotStateMap drafts, SnapshotStateMap previews, kotlin.jvm.functions.Function0 onDismiss, MainActivityActions header, MainActivityActions footer, kotlin.jvm.functions.Function2 content, int changedFlags, int changedFlags2, int Kind) {
      this.kind = Kind;

      this.onSelect = onSelect;
      this.expanded = expanded;
      this.sessions = sessions;
      this.leading = leading;
      this.trailing = trailing;
      this.drafts = drafts;
      this.previews = previews;
      this.onDismiss = onDismiss;
      this.header = header;
      this.footer = footer;
      this.content = content;
      this.changedFlags = changedFlags;
      this.changedFlags2 = changedFlags2;
   }

   @Override
   public final Object invoke(Object o, Object o2) {
      switch (kind) {
         case 0: {
            Composer composer = (Composer) o;
            ((Integer) o2).getClass();
            // changedFlags gets bit 0 set before normalizing, while changedFlags2 is normalized as
            // given. DetailSheet receives them as its two changed parameters, in that order.
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
            int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags2);
            // These casts hold because the constructor accepts only SnapshotStateMap for these
            // three fields.
            SnapshotStateMap sessions22 = (SnapshotStateMap) sessions;
            SnapshotStateMap state2 = (SnapshotStateMap) drafts;
            SnapshotStateMap state22 = (SnapshotStateMap) previews;
            AppDetailScreenKt.DetailSheet(onSelect, expanded, sessions22, leading, trailing, state2, state22, onDismiss, (MainActivityActions) header, (MainActivityActions) footer, content, composer, updateChangedFlags, updateChangedFlags2);
            return kotlin.Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer) o;
            ((Integer) o2).getClass();
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
            int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags2);
            SnapshotStateMap sessions2 = (SnapshotStateMap) sessions;
            SnapshotStateMap state = (SnapshotStateMap) drafts;
            SnapshotStateMap state22 = (SnapshotStateMap) previews;
            AppDetailScreenKt.DetailSheet(onSelect, expanded, sessions2, leading, trailing, state, state22, onDismiss, (MainActivityActions) header, (MainActivityActions) footer, content, composer, updateChangedFlags, updateChangedFlags2);
            return kotlin.Unit.INSTANCE;
        }
      }
    }
}
