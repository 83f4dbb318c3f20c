/*
 * Composable body that lays out a dialog: AppText.dialogBody receives a ButtonLabelContent built
 * with kind 5, and AppText.dialogActions receives an ActionRowContent that gets the context,
 * coroutine scope and all five MutableState holders. This class only forwards those states; it
 * never reads or writes them itself.
 */
package app.settings;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.filemanager.ui.ButtonLabelContent;
import app.text.AppText;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

/**
 * Composable content of the local exec screen: a themed container followed by a scaffold
 * that holds the action row.
 */
public final class ExecScreenContent implements Function2 {
    public final Context context;
    public final CoroutineScope coroutineScope;
    public final MutableState busy;
    public final MutableState output;
    public final MutableState error;
    public final MutableState log;
    public final MutableState remiInstalled;

    public ExecScreenContent(Context context, CoroutineScope coroutineScope,
                       MutableState busy, MutableState output, MutableState error,
                       MutableState log, MutableState remiInstalled) {
        this.context = context;
        this.coroutineScope = coroutineScope;
        this.busy = busy;
        this.output = output;
        this.error = error;
        this.log = log;
        this.remiInstalled = remiInstalled;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Standard Compose skip test: when the two low bits of the changed int equal 2 and the
        // composer is skipping, nothing is emitted and skipToGroupEnd keeps the slot table in
        // step; otherwise the dialog is composed. For example changed 2 with skipping true skips,
        // while changed 0 always composes.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Trace start and end are both guarded by isTraceInProgress so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1516722869, intValue, -1, "com.belvidex.phone.settings.LocalExecScreen.<anonymous> (LocalExecScreen.kt:795)");
            }
            AppText.dialogBody(null, ComposableLambdaKt.composableLambda(composer, -2133844904, true, new ButtonLabelContent(this.context, 5)), composer, 48);
            AppText.dialogActions(null, null, ComposableLambdaKt.composableLambda(composer, -2011701395, true, new ActionRowContent(this.context, this.coroutineScope, this.busy, this.output, this.error, this.log, this.remiInstalled)), composer, 384, 3);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
