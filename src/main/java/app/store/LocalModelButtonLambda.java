/*
 * Composable content for a local-model page that renders a TextButton whose click handler is a
 * ResetSessionHandler built from every captured value. The handler is kept in the composer's
 * remembered slot and is rebuilt only when one of five captures changes identity, so
 * recompositions reuse the same click object. The button label comes from
 * LocalModelPageSingletons.buttonLabel, and the body returns Unit.
 */
package app.store;

import android.content.Context;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import app.agent.ModelInfo;
import app.glasses2.CxrLink;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocalModelButtonLambda implements Function2 {
    public final ModelInfo snapshot;
    public final CoroutineScope scope;
    public final Context context;
    /**
     * The same AtomicBoolean is handed to each ResetSessionHandler built here, so a flag set by
     * one handler stays visible to a rebuilt one.
     */
    public final AtomicBoolean running;
    public final CxrLink link;
    /**
     * The eleven MutableState holders are passed to the handler in order, and none of them is used
     * as a remember key.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;
    public final MutableState seventhState;
    public final MutableState eighthState;
    public final MutableState ninthState;
    public final MutableState tenthState;
    public final MutableState eleventhState;

    public LocalModelButtonLambda(CxrLink cxrLink, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, AtomicBoolean atomicBoolean, ModelInfo modelInfo, CoroutineScope coroutineScope) {
        this.snapshot = modelInfo;
        this.scope = coroutineScope;
        this.context = context;
        this.running = atomicBoolean;
        this.link = cxrLink;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.sixthState = mutableState6;
        this.seventhState = mutableState7;
        this.eighthState = mutableState8;
        this.ninthState = mutableState9;
        this.tenthState = mutableState10;
        this.eleventhState = mutableState11;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        // The body is skipped entirely when the changed bits equal 2 and the composer is skipping.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-574944785, i, -1, "com.belvidex.phone.store.LocalModelPage.<anonymous>.<anonymous> (LocalModelPage.kt:848)");
            }
            composer.startReplaceableGroup(-1122491699);
            // The non-short-circuit | makes all five changedInstance calls run on every pass, so
            // the composer checks each key each time. A change to a MutableState field alone does
            // not rebuild the handler.
            boolean zChanged = composer.changedInstance(this.snapshot) | composer.changedInstance(this.scope)
                    | composer.changedInstance(this.context) | composer.changedInstance(this.running)
                    | composer.changedInstance(this.link);
            Object objRememberedValue = composer.rememberedValue();
            // On a fresh composition the slot holds Composer.Companion.getEmpty, so the handler is
            // built on first use even when no key changed.
            if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
                objRememberedValue = new ResetSessionHandler(this.link, this.context, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.tenthState, this.eleventhState, this.running, this.snapshot, this.scope);
                composer.updateRememberedValue(objRememberedValue);
            }
            Function0 onClick = (Function0) objRememberedValue;
            // The group opened before the remember step closes here, so the start and end calls
            // stay paired.
            composer.endReplaceableGroup();
            ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, LocalModelPageSingletons.buttonLabel, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
