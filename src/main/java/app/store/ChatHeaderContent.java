/*
 * Captures every argument of a ChatHeader call so the header can be drawn again later. invoke
 * receives a Composer and re-runs ChatHeader with the stored values.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChatHeaderContent implements Function2 {

    public final Function0 content;
    public final Function0 leading;
    public final String label;
    public final Function0 title;
    public final boolean selected;
    public final Function0 subtitle;
    public final Function0 trailing;
    public final boolean enabled;
    /**
     * Holds the changed flags of the captured call. invoke forwards them with the lowest bit set.
     */
    public final int changedFlags;

    public ChatHeaderContent(Function0 clickAction, Function0 clickAction2, Function0 clickAction3, Function0 clickAction4, boolean z, boolean z2, String labelname, Function0 clickAction5, int i) {
        leading = clickAction;
        title = clickAction2;
        subtitle = clickAction3;
        trailing = clickAction4;
        enabled = z;
        this.selected = z2;
        label = labelname;
        content = clickAction5;
        changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        ChatHeaderKt.ChatHeader(leading, title, subtitle, trailing, enabled, selected, label, content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
