package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DownloadKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Shared stateless download icon drawn at 20 dp with no content description.
 */
public final class DownloadIconLambda2 implements Function2 {
   public static final DownloadIconLambda2 INSTANCE;

   static {
      DownloadIconLambda2 instance = new DownloadIconLambda2();
      INSTANCE = instance;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int changedFlags = ((Number)changed).intValue();
      // When no input changed and skipping is allowed, the previous output is kept.
      if ((changedFlags & 3) == 2 && ((Composer)composer).getSkipping()) {
         ((Composer)composer).skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-966697838, changedFlags, -1, "com.belvidex.phone.store.ComposableSingletons$AppDetailScreenKt.lambda-4.<anonymous> (AppDetailScreen.kt:351)");
         }

         // The 0L tint is not used, because default mask 8 marks the tint argument as defaulted.
         IconKt.Icon_ww6aTOc(DownloadKt.getDownload(Icons.Outlined.INSTANCE), (String)null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), 0L, (Composer)composer, 432, 8);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
