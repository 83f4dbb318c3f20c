/*
 * Holds the arguments of one TimelineNodeItem.Content call, namely a timeline Node, its optional
 * Long id, three display flags and two callbacks, so the call can be replayed with the same
 * values.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import agent.timeline.Node;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ThemeBlockContent implements Function2 {
    public final Node theme;
    /**
     * themeId is a boxed Long and may be null; it is passed through unchanged.
     */
    public final Long themeId;
    public final boolean enabled;
    public final boolean selected;
    public final boolean expanded;
    public final Function0 onSelect;
    public final Function0 onLongPress;
    public final int changedFlags;

    public ThemeBlockContent(Node theme, Long themeId, boolean enabled, boolean selected, boolean expanded, Function0 onSelect, Function0 onLongPress, int changedFlags) {
        this.theme = theme;
        this.themeId = themeId;
        this.enabled = enabled;
        this.selected = selected;
        this.expanded = expanded;
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
        this.changedFlags = changedFlags;
    }

    @Override // functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The second invoke argument is ignored. The captured flags get bit 0 set and then pass
        // through RecomposeScopeImplKt.updateChangedFlags; for example, 4 becomes 5 first.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        TimelineNodeItem.Content(this.theme, this.themeId, this.enabled, this.selected, this.expanded, this.onSelect, this.onLongPress, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
