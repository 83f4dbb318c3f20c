/*
 * Lays out a dialog body and an action row, each as a composable lambda, sharing the start and end
 * time states and the dismiss and save callbacks. The body gets the GroupEditState and both times.
 * The actions get both times plus save and the GroupEditState, so time edits made in the body are
 * what the actions read.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.text.AppText;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import functions.GroupEditState;
import kotlin.Unit;

public final class QuietTimeDialogContent2 implements Function2 {
    public final GroupEditState $onDismiss;
    public final Function0 $onSave;
    public final MutableState $startTime$delegate;
    public final MutableState $endTime$delegate;

    /**
     * Argument order differs from field order: the two time states come first, then the save
     * callback, then the GroupEditState stored as $onDismiss.
     */
    public QuietTimeDialogContent2(MutableState mutableState, MutableState mutableState2, Function0 actionCallback, GroupEditState groupEditState) {
        this.$onDismiss = groupEditState;
        this.$startTime$delegate = mutableState;
        this.$endTime$delegate = mutableState2;
        this.$onSave = actionCallback;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        Composer $composer2 = (Composer) $composer;
        int $dirty = ((Number) $force).intValue();
        if ((($dirty & 3) == 2 && $composer2.getSkipping()) == false) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1996595351, $dirty, -1, "com.example.phone.store.QuietTimeInputDialog.<anonymous> (ProactivePanel.kt:426)");
            }
            // composableLambda with the composer remembers each wrapper under its key, so
            // recompositions update the same lambda instead of building a new one. The body is
            // emitted before the actions, which sets their order on screen.
            AppText.dialogBody(null, ComposableLambdaKt.composableLambda($composer2, 1315089142, true, new QuietTimeDialogContent(this.$onDismiss, this.$startTime$delegate, this.$endTime$delegate)), $composer2, 48);
            AppText.dialogActions(null, null, ComposableLambdaKt.composableLambda($composer2, 31291019, true, new QuietTimeDialogActions(this.$startTime$delegate, this.$endTime$delegate, this.$onSave, this.$onDismiss)), $composer2, 384, 3);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
