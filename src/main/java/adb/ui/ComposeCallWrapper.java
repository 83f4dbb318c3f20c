/*
 * Restart lambda for AdbDialogContent: it keeps every argument of one call and, when invoked with
 * a composer, calls AdbDialogContent again with the same values. The change flags are rebuilt from
 * the captured fields through updateChangedFlags, so the incoming changed value is not used.
 */
package adb.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ComposeCallWrapper implements Function2 {
    public final String title;
    public final long seconds;
    public final CoroutineScope scope;
    public final Function1 onConfirm;
    public final Function0 onDismiss;
    public final String message;
    public final String subtitle;
    public final Modifier modifier;
    public final Modifier textModifier;
    /**
     * Declared as kotlin.jvm.functions.Function3 but only ever assigned a ComposableLambda, so the cast in invoke holds.
     */
    public final kotlin.jvm.functions.Function3 content;

    public final int flags;
    public final int extraFlags;
    public final int changed;

    public ComposeCallWrapper(String title, long seconds, CoroutineScope scope, Function1 onConfirm, Function0 onDismiss, String message, String subtitle, Modifier modifier, Modifier textModifier, ComposableLambda content, int flags, int extraFlags, int changed) {
        this.title = title;
        this.seconds = seconds;
        this.scope = scope;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.message = message;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.textModifier = textModifier;
        this.content = content;
        this.flags = flags;
        this.extraFlags = extraFlags;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        // The composer supplied at invoke time is used, not one from the original call.
        Composer cmp = (Composer) composer;
        // The first flag word has its lowest bit set before updating, as in the Compose restart
        // pattern; the second word is updated exactly as stored.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        int extraChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.extraFlags);
        // The field named changed goes into the last slot of AdbDialogContent, after both flag
        // words.
        int defaults = this.changed;
        ComposableLambda contentLambda = (ComposableLambda) this.content;
        AdbDialogContentKt.AdbDialogContent(this.title, this.seconds, this.scope, this.onConfirm, this.onDismiss, this.message, subtitle, modifier, textModifier, contentLambda, cmp, changedFlags, extraChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
