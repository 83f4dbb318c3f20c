/*
 * Composable content that emits a TextButton wired to the onClick callback it was built with and
 * picks the button's label by kind. Kinds 0, 1 and 2 use the group-edit, move and rename labels
 * from ButtonContentLambda, 3 uses ComposableLambdas.agentSectionLambda, and any other value uses
 * ComposableLambdas.primaryLambda. Each branch has its own trace key and the same skip rule.
 */
package app.store;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextButtonLambda implements Function2 {
    /**
     * Read only in invoke's switch; values outside 0 to 3, negatives included, fall to the default
     * branch.
     */
    public final int kind;
    /**
     * Passed straight to TextButton without remember; because it is fixed for this instance, the
     * same callback object is used on every recomposition.
     */
    public final Function0 onClick;

    /**
     * Neither i nor actionCallback is checked; both are stored exactly as given.
     */
    public TextButtonLambda(int i, Function0 actionCallback) {
        this.kind = i;
        this.onClick = actionCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int flags = ((Number) obj2).intValue();
                // Unchanged inputs (low two flag bits 2) and a skipping composer skip the button;
                // otherwise it is emitted again with the stored callback.
                if ((flags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The body is wrapped in trace events only while a trace is running, so with
                    // tracing off the cost is just the two checks.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1900043882, flags, -1, "com.belvidex.phone.store.GroupEditorDialog.<anonymous> (ChatSessionsDialog.kt:936)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null,
                            ButtonContentLambda.groupEditButtonContent, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                // Each case returns Unit directly, so no case falls through into the next.
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                int flags2 = ((Number) obj2).intValue();
                if ((flags2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-312913100, flags2, -1, "com.belvidex.phone.store.MoveSessionDialog.<anonymous> (ChatSessionsDialog.kt:1039)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null,
                            ButtonContentLambda.moveButtonContent, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                int flags3 = ((Number) obj2).intValue();
                if ((flags3 & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1999408615, flags3, -1, "com.belvidex.phone.store.RenameSessionDialog.<anonymous> (ChatSessionsDialog.kt:1117)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null,
                            ButtonContentLambda.renameButtonContent, composer3, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                int flags4 = ((Number) obj2).intValue();
                if ((flags4 & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(462730594, flags4, -1, "com.belvidex.phone.store.ConfirmClearChatDialog.<anonymous> (ConfirmClearChatDialog.kt:26)");
                    }
                    // Kind 3 takes its label from ComposableLambdas rather than
                    // ButtonContentLambda, as the default branch does.
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null,
                            ComposableLambdas.agentSectionLambda, composer4, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            // Reached for kind 4 and any other unmatched value; since kinds are not checked, a
            // mistyped kind shows primaryLambda's label without any error.
            default:
                Composer composer5 = (Composer) obj;
                int flags5 = ((Number) obj2).intValue();
                if ((flags5 & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1137890720, flags5, -1, "com.belvidex.phone.store.ConfirmClearChatDialog.<anonymous> (ConfirmClearChatDialog.kt:31)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null,
                            ComposableLambdas.primaryLambda, composer5, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
