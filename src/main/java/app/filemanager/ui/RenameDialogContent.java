/*
 * Draws the contents of a rename dialog. RenameDialogBody builds the body column and receives only
 * the name state. RenameDialogActions builds the action row and receives the name state, both
 * callbacks and the context. Each part is a composableLambda keyed to the current composer, and
 * both read the captured fields through this on every composition.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.text.AppText;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowScope;

public final class RenameDialogContent implements kotlin.jvm.functions.Function2 {
    private final Context $context;
    private final MutableState $nameState;
    private final kotlin.jvm.functions.Function0 $onConfirm;
    private final kotlin.jvm.functions.Function1 $onDismiss;

    public RenameDialogContent(Context $context, MutableState mutableState, kotlin.jvm.functions.Function0 $onConfirm, kotlin.jvm.functions.Function1 function1) {
        this.$nameState = mutableState;
        this.$context = $context;
        this.$onConfirm = $onConfirm;
        this.$onDismiss = function1;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Bridge for untyped Function2 calls; casts both arguments and always returns Unit.
        invoke((Composer) p1, ((Number) p2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        // The body is skipped only when the low two change bits equal 2 and the composer allows
        // skipping. Any other combination composes it.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-770697044, $changed, -1, "com.belvidex.phone.filemanager.RenameDialog.<anonymous> (FileManagerActivity.kt:116)");
            }
            AppText.dialogBody(null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda($composer, -1772247169, true, (kotlin.jvm.functions.Function3<ColumnScope, Composer, Integer, kotlin.Unit>) (scope, c, changed) -> {
                // The context is not passed to the body, only to the actions.
                RenameDialogBodyKt.RenameDialogBody(scope, this.$nameState, c, 0);
                return kotlin.Unit.INSTANCE;
            }), $composer, 48);
            AppText.dialogActions(null, null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda($composer, -12544694, true, (kotlin.jvm.functions.Function3<RowScope, Composer, Integer, kotlin.Unit>) (scope, c, changed) -> {
                // RenameDialogActions takes the name state, the dismiss and rename callbacks, then the context.
                RenameDialogActionsKt.RenameDialogActions(scope, this.$nameState, this.$onConfirm, this.$onDismiss, this.$context, c, 0);
                return kotlin.Unit.INSTANCE;
            }), $composer, 384, 3);
            // Ends the trace section only when one was started above.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        $composer.skipToGroupEnd();
    }
}
