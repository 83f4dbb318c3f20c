/*
 * Recompose entry that redraws one server card by calling McpServersPageKt.serverCard with every
 * argument captured from the first call. Those are the server config, its connection, the expanded
 * flag, an entries map, an auth status and six callbacks. Compose invokes it with a composer when
 * the card's scope is invalidated. The incoming changed value is only unboxed. The two stored flag
 * words are refreshed through updateChangedFlags before being passed on.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.mcp.registry.AuthStatus;
import app.mcp.registry.McpServerConfig;
import app.mcp.registry.ServerConnection;
import java.util.Map;

public final class ScreenContentLambda implements kotlin.jvm.functions.Function2 {

    public final McpServerConfig config;

    public final ServerConnection connection;

    public final boolean expanded;

    public final Map entries;

    public final AuthStatus authStatus;

    public final kotlin.jvm.functions.Function0 onClick;

    public final kotlin.jvm.functions.Function1 onValueChange;

    public final kotlin.jvm.functions.Function2 onEntryChange;

    public final kotlin.jvm.functions.Function0 onEdit;

    public final kotlin.jvm.functions.Function0 onRemove;

    public final kotlin.jvm.functions.Function0 onAuthorize;

    public final kotlin.jvm.functions.Function0 onRefresh;

    /**
     * Flags for the first group of serverCard parameters. The lowest bit is ORed in at invoke to
     * mark the call as forced.
     */
    public final int changed;

    /**
     * Flags for the parameters that did not fit in the first word.
     */
    public final int changed1;

    public ScreenContentLambda(McpServerConfig config, ServerConnection connection, boolean expanded, Map entries, AuthStatus authStatus, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function1 onValueChange, kotlin.jvm.functions.Function2 onEntryChange, kotlin.jvm.functions.Function0 onEdit, kotlin.jvm.functions.Function0 onRemove, kotlin.jvm.functions.Function0 onAuthorize, kotlin.jvm.functions.Function0 onRefresh, int changed, int changed1) {
        this.config = config;
        this.connection = connection;
        this.expanded = expanded;
        this.entries = entries;
        this.authStatus = authStatus;
        this.onClick = onClick;
        this.onValueChange = onValueChange;
        this.onEntryChange = onEntryChange;
        this.onEdit = onEdit;
        this.onRemove = onRemove;
        this.onAuthorize = onAuthorize;
        this.onRefresh = onRefresh;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The second word is refreshed without the forced bit, because only the first word carries
        // that marker.
        int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        // Argument order must match serverCard's parameter list exactly, since every argument is
        // passed positionally.
        McpServersPageKt.serverCard(this.config, this.connection, this.expanded, this.entries, this.authStatus, this.onClick, this.onValueChange, this.onEntryChange, this.onEdit, this.onRemove, this.onAuthorize, this.onRefresh, composer, flags, flags1);
        return kotlin.Unit.INSTANCE;
    }
}
