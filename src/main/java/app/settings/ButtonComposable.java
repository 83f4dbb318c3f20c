/*
 * Holds every argument of one FileManagerStateKt.textButton call so the call can be repeated
 * later: invoke takes the Composer from its first argument and replays the stored values with
 * freshly derived change flags.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

/**
 * Restart lambda that recomposes the text button.
 */
public final class ButtonComposable implements Function2 {
    public final String text;
    public final Function1 onClick;
    public final String label;
    public final Modifier modifier;
    public final boolean enabled;
    public final int changedA;
    public final int changedB;
    /**
     * Only this value goes through updateChangedFlags; changedA and changedB are forwarded exactly
     * as stored.
     */
    public final int changed;
    public final int defaultBits;

    public ButtonComposable(String text, Function1 onClick, String label, Modifier modifier,
                     boolean enabled, int changedA, int changedB, int changed, int defaultBits) {
        this.text = text;
        this.onClick = onClick;
        this.label = label;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedA = changedA;
        this.changedB = changedB;
        this.changed = changed;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object obj, Object changedObj) {
        Composer composer = (Composer) obj;
        ((Integer) changedObj).intValue();
        // Bit 0 is ORed in before updateChangedFlags, so stored flags 6 become 7; the int passed
        // to invoke is unboxed but not used, so the flags come only from the stored value.
        int flags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        FileManagerStateKt.textButton(text, onClick, label, modifier, enabled, changedA, changedB, composer, flags, defaultBits);
        return Unit.INSTANCE;
    }
}
