/*
 * Captures the arguments of one updateDialog call and replays them with the composer it is handed,
 * so the dialog is redrawn with the same inputs each time.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ForwardingComposable implements kotlin.jvm.functions.Function2 {

   public final String title;
   public final boolean version;
   public final int releaseNotes;
   public final kotlin.jvm.functions.Function0 downloadUrl;
   public final kotlin.jvm.functions.Function0 onCancel;
   public final kotlin.jvm.functions.Function0 onDismiss;
   public final int changed;


   public ForwardingComposable(String title, boolean version, int releaseNotes, kotlin.jvm.functions.Function0 downloadUrl, kotlin.jvm.functions.Function0 onCancel, kotlin.jvm.functions.Function0 onDismiss, int changed) {
      this.title = title;
      this.version = version;
      this.releaseNotes = releaseNotes;
      this.downloadUrl = downloadUrl;
      this.onCancel = onCancel;
      this.onDismiss = onDismiss;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      final kotlin.jvm.functions.Function0 function0 = onCancel;
      final kotlin.jvm.functions.Function0 function02 = onDismiss;
      // Bit 0 is set on the stored changed value before updateChangedFlags normalizes it. The int
      // given as the second argument is only cast, never used.
      int i = changed | 1;
      ((Number) obj2).intValue();
      UpdateDialogKt.updateDialog(title, version, releaseNotes, downloadUrl, function0, function02, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(i));
      return kotlin.Unit.INSTANCE;
   }
}
