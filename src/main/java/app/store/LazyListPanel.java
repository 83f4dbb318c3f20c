/*
 * Re-invokes ActionRow.Panel with the twenty arguments captured from an earlier call, so the
 * runtime can recompose that panel alone. Alongside the list state, web view, drm handle, titles,
 * flags, panes, colours and ten callbacks, it stores two changed masks, because the panel takes
 * its change flags in two ints. invoke ignores its integer argument and derives fresh flags from
 * the stored masks.
 */
package app.store;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.palette.SecondaryColor;
import app.palette.TertiaryColor;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyListPanel implements Function2 {
    public final LazyListState listState;
    public final WebView webView;
    public final NetflixDrmJni drm;
    public final String title;
    public final String subtitle;
    public final boolean expanded;
    public final boolean selected;
    public final CodeEditorPanes panes;
    public final SecondaryColor secondaryColor;
    public final TertiaryColor tertiaryColor;
    public final Function1 onSelect;
    public final Function1 onToggle;
    public final Function0 onOpen;
    public final Function0 onClose;
    public final Function1 onRename;
    public final Function1 onRemove;
    public final Function0 onRefresh;
    public final boolean actionsEnabled;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    /**
     * Flags for the first block of panel parameters; only this mask gets the forced-recomposition
     * bit.
     */
    public final int changed;
    /**
     * Flags for the remaining parameters, converted as stored without adding a bit.
     */
    public final int changed1;

    /**
     * Only references are stored, so the callbacks, list state and web view are the same objects
     * the original caller passed.
     */
    public LazyListPanel(LazyListState listState, WebView webView, NetflixDrmJni drm, String title, String subtitle,
            boolean expanded, boolean selected, CodeEditorPanes panes, SecondaryColor secondaryColor,
            TertiaryColor tertiaryColor, Function1 onSelect, Function1 onToggle, Function0 onOpen,
            Function0 onClose, Function1 onRename, Function1 onRemove, Function0 onRefresh,
            boolean actionsEnabled, Function0 onConfirm, Function0 onDismiss, int changed, int changed1) {
        this.listState = listState;
        this.webView = webView;
        this.drm = drm;
        this.title = title;
        this.subtitle = subtitle;
        this.expanded = expanded;
        this.selected = selected;
        this.panes = panes;
        this.secondaryColor = secondaryColor;
        this.tertiaryColor = tertiaryColor;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onRename = onRename;
        this.onRemove = onRemove;
        this.onRefresh = onRefresh;
        this.actionsEnabled = actionsEnabled;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).getClass();
        // OR-ing 1 sets the lowest bit of the first mask, marking this restart as forced. The
        // second mask has no such bit and is just run through updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changed1);
        // Arguments must follow ActionRow.Panel's parameter order exactly. The masks carry
        // per-position flags, so reordering the fields here without changing the panel would pair
        // values with the wrong flags.
        ActionRow.Panel(listState, webView, drm, title, subtitle, expanded, selected, panes, secondaryColor,
                tertiaryColor, onSelect, onToggle, onOpen, onClose, onRename, onRemove, onRefresh, actionsEnabled,
                onConfirm, onDismiss, composer, updateChangedFlags, updateChangedFlags1);
        return Unit.INSTANCE;
    }
}
