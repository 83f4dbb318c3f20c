/*
 * Replays ProviderIcons.ProviderAvatar with a captured title, subtitle, color, width, height and
 * modifier when invoked with a composer. The changed argument is only checked to be an Integer.
 * The stored flags, with the lowest bit set and passed through updateChangedFlags, are sent
 * instead.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextBlockLambda implements Function2 {
    public final String title;
    public final String subtitle;
    /**
     * The color is kept as its raw long value and passed on without conversion.
     */
    public final long color;
    public final float width;
    public final float height;
    public final Modifier modifier;
    public final int changedFlags;

    public TextBlockLambda(String title, String subtitle, long color, float width, float height,
            Modifier modifier, int changedFlags) {
        this.title   = title;
        this.subtitle = subtitle;
        this.color   = color;
        this.width   = width;
        this.height  = height;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Example: stored flags of 2 become 3 before the update call.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        ProviderIcons.ProviderAvatar(this.title, this.subtitle, this.color, this.width, this.height,
                this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
