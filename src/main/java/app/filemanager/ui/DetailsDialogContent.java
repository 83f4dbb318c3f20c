/*
 * Composes the content of a details dialog for one file item. The body shows the item through
 * MultiScreenLambda kind 0, and the actions row shows a dismiss control through MultiScreenLambda
 * kind 1 with the dismiss callback. Each part is wrapped in composableLambda under a fixed key.
 * Both parts are skipped together when the composer reports no change.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.text.AppText;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowScope;
import app.timer.FileItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DetailsDialogContent implements Function2 {
    public final Context context;
    public final FileItem item;
    public final Function0 onDismiss;

    public DetailsDialogContent(Context context, FileItem fileItem, Function0 clickAction) {
        this.context = context;
        this.item = fileItem;
        this.onDismiss = clickAction;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1330824601, intValue, -1, "com.belvidex.phone.filemanager.DetailsDialog.<anonymous> (FileManagerActivity.kt:159)");
            }
            // The item and context are read into locals, so the lambdas capture those values
            // rather than the dialog object.
            FileItem fileItem = this.item;
            Context context = this.context;
            AppText.dialogBody(null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda(composer, 1152249382, true, (kotlin.jvm.functions.Function3<ColumnScope, Composer, Integer, Unit>) (scope, c, changed) -> {
                // DetailsDialogSection is MultiScreenLambda: kind 0 the item's rows, kind 1 the close button.
                new MultiScreenLambda(0, context, fileItem).invoke(null, c, 0);
                return Unit.INSTANCE;
            }), composer, 48);
            // Only the actions lambda captures the dismiss callback; the body receives just the
            // item and context.
            Function0 clickAction = this.onDismiss;
            AppText.dialogActions(null, null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda(composer, 226762427, true, (kotlin.jvm.functions.Function3<RowScope, Composer, Integer, Unit>) (scope, c, changed) -> {
                // A new MultiScreenLambda is built on every composition of the actions row and
                // invoked at once with a null scope and changed flags of 0.
                new MultiScreenLambda(1, context, clickAction).invoke(null, c, 0);
                return Unit.INSTANCE;
            }), composer, 384, 3);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
