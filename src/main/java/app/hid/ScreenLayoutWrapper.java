/*
 * Holds every argument of one GamepadUi.singleButton call so a recompose scope can replay it
 * unchanged. invoke passes the fields in declaration order, plus the stored changed mask with its
 * lowest bit set through updateChangedFlags. The int given as invoke's second argument is unboxed
 * and discarded, so only the stored mask reaches the call.
 */
package app.hid;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

// Restart lambda that re-invokes singleButton with updated change flags
public final class ScreenLayoutWrapper implements kotlin.jvm.functions.Function2 {
    public final String title;
    public final long color;
    public final float size;
    public final boolean enabled;
    public final boolean visible;
    public final int code;
    public final int slot;
    public final kotlin.jvm.functions.Function0 onPress;
    public final kotlin.jvm.functions.Function0 onRelease;
    public final kotlin.jvm.functions.Function2 content;
    public final int changed;

    /**
     * Nothing is checked here; the callbacks and the content lambda are stored as references and
     * run only when singleButton calls them.
     */
    public ScreenLayoutWrapper(String title, long color, float size, boolean enabled,
            boolean visible, int code, int slot, kotlin.jvm.functions.Function0 onPress, kotlin.jvm.functions.Function0 onRelease,
            kotlin.jvm.functions.Function2 content, int changed) {
        this.title = title;
        this.color = color;
        this.size = size;
        this.enabled = enabled;
        this.visible = visible;
        this.code = code;
        this.slot = slot;
        this.onPress = onPress;
        this.onRelease = onRelease;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();

        GamepadUi.singleButton(this.title, this.color, this.size, this.enabled, this.visible,
                this.code, this.slot, this.onPress, this.onRelease, this.content,
                composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
