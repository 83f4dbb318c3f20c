/*
 * Composes the content of a delete confirmation dialog. It emits a body built by
 * DeleteConfirmContent from the context and flags, then an actions row built by
 * DeleteConfirmActions with the cancel and confirm callbacks. Both parts are wrapped with
 * composableLambda so the composer can track them by fixed keys. The whole body is skipped when
 * the composer reports that nothing changed.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.text.AppText;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DeleteConfirmDialogContent implements Function2 {
    public final Context context;
    public final int flags;
    public final Function0 onCancel;
    public final Function0 onConfirm;

    public DeleteConfirmDialogContent(Context context, int i, Function0 clickAction, Function0 clickAction2) {
        this.context = context;
        this.flags = i;
        this.onCancel = clickAction;
        this.onConfirm = clickAction2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits equal 2 and the composer is skipping, the previous output stays in
        // place and nothing is emitted.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2081913252, intValue, -1, "com.belvidex.phone.filemanager.DeleteConfirmDialog.<anonymous> (FileManagerActivity.kt:141)");
            }
            // Copying the fields into locals lets the nested lambdas capture only the values they
            // use rather than the enclosing object.
            int i = this.flags;
            Context context = this.context;
            AppText.dialogBody(null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda(composer, 912028591, true, (kotlin.jvm.functions.Function3<ColumnScope, Composer, Integer, Unit>) (scope, c, changed) -> {
                DeleteConfirmContentKt.DeleteConfirmContent(scope, context, i, c, 0);
                return Unit.INSTANCE;
            }), composer, 48);
            Function0 clickAction = this.onCancel;
            Function0 clickAction2 = this.onConfirm;
            // The actions row is emitted after the body. The cancel callback is passed before the
            // confirm one, and DeleteConfirmActions receives them in that order.
            AppText.dialogActions(null, null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda(composer, 1965917178, true, (kotlin.jvm.functions.Function3<RowScope, Composer, Integer, Unit>) (scope, c, changed) -> {
                DeleteConfirmActionsKt.DeleteConfirmActions(scope, context, clickAction, clickAction2, c, 0);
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
