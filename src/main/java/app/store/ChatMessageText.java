/*
 * Compose content that shows the name of one KnowledgeDocInfo as small secondary-color text, kept
 * to a single line and cut with an ellipsis when it is too long.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.compiled.TextOverflow;
import androidx.compose.ui.unit.TextUnitKt;

import app.agent.KnowledgeDocInfo;
import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatMessageText implements Function2 {
    /**
     * Only its name is read, and it is read each time this body draws, so a changed name shows on
     * the next composition that is not skipped.
     */
    public final KnowledgeDocInfo message;

    public ChatMessageText(KnowledgeDocInfo knowledgeDocInfo) {
        this.message = knowledgeDocInfo;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // When the low two bits of the changed mask are 2 and the composer can skip, nothing is
        // drawn again and the earlier text stays.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1078818468, changed, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1983)");
            }
            TextKt.Text__4IGK_g(this.message.name, null, AppColors.secondaryTextColor(), TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 1, 0, null, null, composer, 3072, 3120, 120818);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
