/*
 * Fills a digest-whitelist dialog with a body and an action row. The body lambda gets the title
 * state and the whitelist state. The action lambda gets the context, the dismiss handler and that
 * same whitelist state, so both parts use one MutableState instance. Each lambda is wrapped by
 * composableLambda under its own fixed key, so the composer can keep it across recompositions.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.text.AppText;
import kotlin.jvm.functions.Function2;
import functions.GroupEditState;
import kotlin.Unit;

public final class DigestWhitelistDialogContent implements Function2 {
   public final Context context;
   public final GroupEditState onDismiss;
   public final MutableState titleState;
   public final MutableState whitelistState;

   public DigestWhitelistDialogContent(MutableState titleState, MutableState whitelistState, Context context, GroupEditState onDismiss) {
      this.titleState = titleState;
      this.whitelistState = whitelistState;
      this.context = context;
      this.onDismiss = onDismiss;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int changedFlags = ((Number)changed).intValue();
      MutableState whitelist;
      // Skipping happens only when the low two bits of the changed mask equal 2 and the composer
      // permits it; then neither the body nor the actions are rebuilt.
      if ((changedFlags & 3) == 2 && ((Composer)composer).getSkipping()) {
         ((Composer)composer).skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1932713893, changedFlags, -1, "com.belvidex.phone.store.DigestWhitelistDialog.<anonymous> (ProactivePanel.kt:821)");
         }

         whitelist = this.whitelistState;
         AppText.dialogBody(null, ComposableLambdaKt.composableLambda((Composer)composer, 1583925106, true, new DigestWhitelistContent(this.titleState, whitelist)), (Composer)composer, 48);
         AppText.dialogActions(null, null, ComposableLambdaKt.composableLambda((Composer)composer, -1295247033, true, new DialogActionsContent(this.context, this.onDismiss, whitelist)), (Composer)composer, 384, 3);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
