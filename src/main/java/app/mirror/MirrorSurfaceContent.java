/*
 * Captures every argument of one ComposeButtons.MirrorScreen call, so the composition can make
 * that call again when its scope recomposes. All fields are final, so each recomposition replays
 * the same title, toggles, scale, rotation, alpha, input mode, size and callbacks that were given
 * at construction. The two saved flag masks are passed on on every replay.
 */
package app.mirror;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.timer.InputMode;

public final class MirrorSurfaceContent implements kotlin.jvm.functions.Function2 {
    public final float alpha;
    public final int changedFlags;
    public final int changedFlagsOther;
    public final int height;
    public final boolean muted;
    public final kotlin.jvm.functions.Function0 onClick;
    public final kotlin.jvm.functions.Function3 onLongClick;
    public final kotlin.jvm.functions.Function1 onStart;
    public final float rotation;
    public final float scale;
    public final boolean showOverlay;
    public final InputMode tint;
    public final String title;
    public final int width;

    public MirrorSurfaceContent(String title, boolean showOverlay, boolean muted, float scale, float rotation, float alpha, InputMode inputMode, int width, int height, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function3 onLongClick, kotlin.jvm.functions.Function1 onStart, int changedFlags, int changedFlagsOther) {
        this.title = title;
        this.showOverlay = showOverlay;
        this.muted = muted;
        this.scale = scale;
        this.rotation = rotation;
        this.alpha = alpha;
        this.tint = inputMode;
        this.width = width;
        this.height = height;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onStart = onStart;
        this.changedFlags = changedFlags;
        this.changedFlagsOther = changedFlagsOther;
    }

    // Recomposition entry that re-invokes the mirror screen with the captured arguments.
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR-ing 1 into the first saved mask sets the bit that the Compose runtime reads as a
        // forced recomposition, so this call is not skipped. updateChangedFlags then adapts both
        // saved masks before they are passed on.
        ComposeButtons.MirrorScreen(this.title, this.showOverlay, this.muted, this.scale, this.rotation, this.alpha, this.tint, this.width, this.height, this.onClick, this.onLongClick, this.onStart, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsOther));
        return kotlin.Unit.INSTANCE;
    }
}
