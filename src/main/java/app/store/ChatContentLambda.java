package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart block that calls BrutalButton again with the arguments it captured when its scope
 * recomposes.
 */
public final class ChatContentLambda implements Function2 {
    public final Function0 content;
    public final int defaultFlags;
    public final boolean enabled;
    public final long color;
    public final String text;
    public final boolean selected;
    public final int changed;

    public ChatContentLambda(String str, long j, Function0 actionCallback, boolean z, boolean z2, int i, int i2) {
        this.text = str;
        this.color = j;
        this.content = actionCallback;
        this.enabled = z;
        this.selected = z2;
        this.changed = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The incoming flag is ignored. Setting bit 1 on the captured flags forces the call to
        // recompose, while defaultFlags passes through unchanged.
        HomeWidgetsKt.BrutalButton(this.text, this.color, this.content, this.enabled, this.selected, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
