/*
 * Draws an 18 dp tune icon for one chat session row. Its content description comes from the
 * session_prompt_cd string, and its color depends on the session's system prompt.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.TuneKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;

/* compiled from: ChatSessionsDialog.kt */
public final class SessionRowIcon implements kotlin.jvm.functions.Function2 {
    public final ChatSessionMeta session;

    public SessionRowIcon(ChatSessionMeta chatSessionMeta) {
        this.session = chatSessionMeta;
    }

    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Drawing is skipped only when the low two bits of the changed value are 2 and the
        // composer allows skipping; any other value draws the icon.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-200602946, intValue, -1, "com.example.phone.store.SessionRow.<anonymous>.<anonymous> (ChatSessionsDialog.kt:532)");
            }
           ImageVector tune = TuneKt.getTune(Icons.Filled.INSTANCE);
           String stringResource = StringResources_androidKt.stringResource(R.string.session_prompt_cd, composer, 0);
           // Highlight the icon when the session has a non-blank system prompt
           long c = (!kotlin.text.StringsKt.isBlank(session.getSystemPrompt())) ? AppColors.accent() : AppColors.muted();
           // The color is recomputed on each composition from the session in the field. A prompt
           // that is empty or only whitespace, such as "  ", counts as blank and gets the muted
           // color; a prompt such as "Be brief" gets the accent color.
           IconKt.Icon_ww6aTOc(tune, stringResource, SizeKt.size_3ABfNKs(Modifier.Companion, (float) 18), c, composer, 384, 0);
           if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the composer jumps past this group and keeps what it drew last time.
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
