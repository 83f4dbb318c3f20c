/*
 * Draws the contents of a new-folder dialog. First comes a body column holding a
 * NewFolderTextField bound to the shared name state. Then comes an action row, built by
 * NewFolderDialogActions from the same state plus the confirm and dismiss callbacks. Both parts
 * are composableLambda blocks keyed to the current composer, so they keep their identity across
 * recompositions.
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

public final class NewFolderDialogContent implements kotlin.jvm.functions.Function2 {
    private final Context $context;
    private final MutableState $nameState;
    private final kotlin.jvm.functions.Function0 $onConfirm;
    private final kotlin.jvm.functions.Function1 $onDismiss;

    public NewFolderDialogContent(Context $context, MutableState mutableState, kotlin.jvm.functions.Function0 $onConfirm, kotlin.jvm.functions.Function1 function1) {
        this.$nameState = mutableState;
        this.$context = $context;
        this.$onConfirm = $onConfirm;
        this.$onDismiss = function1;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Bridge for the untyped Function2 call: casts the composer, unboxes the change flags,
        // then always returns Unit.
        invoke((Composer) p1, ((Number) p2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        // Runs the body unless the low two change bits equal 2 and the composer reports it may
        // skip. In that case skipToGroupEnd keeps the last output.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-833880109, $changed, -1, "com.belvidex.phone.filemanager.NewFolderDialog.<anonymous> (FileManagerActivity.kt:88)");
            }
            // Copied into locals for the body lambda. The actions lambda reads the same final
            // fields through this, so both see identical values.
            MutableState mutableState = this.$nameState;
            Context context = this.$context;
            AppText.dialogBody(null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda($composer, 696250406, true, (kotlin.jvm.functions.Function3<ColumnScope, Composer, Integer, kotlin.Unit>) (scope, c, changed) -> {
                // NewFolderTextField is a composable class, called with its column as receiver.
                new NewFolderTextField(context, mutableState).invoke(scope, c, 0);
                return kotlin.Unit.INSTANCE;
            }), $composer, 48);
            AppText.dialogActions(null, null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda($composer, -1090552975, true, (kotlin.jvm.functions.Function3<RowScope, Composer, Integer, kotlin.Unit>) (scope, c, changed) -> {
                new NewFolderDialogActions(this.$context, this.$nameState, this.$onConfirm, this.$onDismiss).invoke(scope, c, 0);
                return kotlin.Unit.INSTANCE;
            }), $composer, 384, 3);
            // traceEventEnd runs only when tracing is active, matching the guarded traceEventStart
            // above.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        $composer.skipToGroupEnd();
    }
}
