/*
 * Restart callback for the whole guide screen. It captures every argument of one guideScreen call
 * plus the two changed-flag words that came with it. On invoke it calls guideScreen again with the
 * same values and the composer it is given.
 */
package app.glasses2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.brew.SetupStep;
import app.text.GuideStep;
import app.glasses.ReceiverDelegate;
import app.glasses.MainActionFunction;
import app.glasses.MainActivityActions2;

import kotlin.jvm.functions.Function0;

public final class ContentWrapper implements kotlin.jvm.functions.Function2 {
   public final SetupStep session;
   public final GuideStep wifiConfig;
   public final boolean loading;
   public final boolean enabled;
   public final Boolean selected;
   public final kotlin.jvm.functions.Function1 selection;
   public final Function0 header;
   public final Function0 footer;
   public final kotlin.jvm.functions.Function1 onAction;
   public final Function0 onDismiss;
   public final Function0 onConfirm;
   public final int changed;
   public final int changedOther;

   /**
    * The constructor takes the concrete callback types, but the fields keep them as generic
    * function types. invoke casts selection, header and footer back, and those casts always
    * succeed because the fields are final and set only here.
    */
   public ContentWrapper(SetupStep session, GuideStep wifiConfig, boolean loading, boolean enabled, Boolean selected, ReceiverDelegate selection, MainActionFunction header, MainActivityActions2 footer, kotlin.jvm.functions.Function1 onAction, Function0 onDismiss, Function0 onConfirm, int changed, int changedOther) {
      this.session = session;
      this.wifiConfig = wifiConfig;
      this.loading = loading;
      this.enabled = enabled;
      this.selected = selected;
      this.selection = selection;
      this.header = header;
      this.footer = footer;
      this.onAction = onAction;
      this.onDismiss = onDismiss;
      this.onConfirm = onConfirm;
      this.changed = changed;
      this.changedOther = changedOther;
   }

   public Object invoke(Object composer, Object changed) {
      ((Integer)changed).intValue();
      // Only the first flag word gets bit 1 set before updateChangedFlags. The second word goes
      // through updateChangedFlags as stored.
      int changedComposer = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      Composer currentComposer = (Composer) composer;
      int otherChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedOther);

      GuideScreenKt.guideScreen(this.session, this.wifiConfig, this.loading, this.enabled, this.selected, (ReceiverDelegate)this.selection, (MainActionFunction)this.header, (MainActivityActions2)this.footer, this.onAction, this.onDismiss, this.onConfirm, currentComposer, changedComposer, otherChangedFlags);
      return kotlin.Unit.INSTANCE;
   }
}
