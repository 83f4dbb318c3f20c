/*
 * Draws a bold line of text from the chat_clear_confirm string resource in the app's primary text
 * color. One shared instance serves every composition.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import app.text.AppColors;

/* compiled from: ConfirmClearChatDialog.kt */
public final class ConfirmClearChatTitle implements kotlin.jvm.functions.Function2 {
   public static final ConfirmClearChatTitle instance = new ConfirmClearChatTitle();

   public final Object invoke(Object obj, Object obj2) {
      Composer composer = (Composer) obj;
      int intValue = ((Number) obj2).intValue();
      // Drawing is skipped only when the low two bits of the changed value equal 2 and the
      // composer reports it may skip. For example, changed 2 with skipping on goes to
      // skipToGroupEnd, while changed 0 draws the text.
      if ((intValue & 3) != 2 || !composer.getSkipping()) {
         // Trace events are sent only while a trace is being recorded, so normal runs pay just for
         // this check.
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1813050846, intValue, -1, "com.example.phone.store.ComposableSingletons$ConfirmClearChatDialogKt.lambda-3.<anonymous> (ConfirmClearChatDialog.kt:23)");
         }
         TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.chat_clear_confirm, composer, 0), null, AppColors.textPrimary(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }
      return kotlin.Unit.INSTANCE;
   }
}
