package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.mcp.registry.AuthStatus;
import app.mcp.registry.McpServerConfig;
import app.mcp.registry.ServerConnection;
import java.util.Map;

/**
 * Restart lambda for serverCard. It captures every argument so the card can be recomposed with the
 * same values.
 */
public final class ScreenContentLambda implements j1.e_2 {

    public final McpServerConfig config;

    public final ServerConnection connection;

    public final boolean expanded;

    public final Map entries;

    public final AuthStatus authStatus;

    public final j1.a_2 onClick;

    public final j1.c_2 onValueChange;

    public final j1.e_2 onEntryChange;

    public final j1.a_2 onEdit;

    public final j1.a_2 onRemove;

    public final j1.a_2 onAuthorize;

    public final j1.a_2 onRefresh;

    public final int changed;

    public final int changed1;

    public ScreenContentLambda(McpServerConfig config, ServerConnection connection, boolean expanded, Map entries, AuthStatus authStatus, j1.a_2 onClick, j1.c_2 onValueChange, j1.e_2 onEntryChange, j1.a_2 onEdit, j1.a_2 onRemove, j1.a_2 onAuthorize, j1.a_2 onRefresh, int changed, int changed1) {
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
        // Compose packs changed flags for 10 parameters per int. serverCard's 12 parameters
        // therefore need two words, and changed1 covers the last 2. Only the first word gets bit 0
        // forced; changed1 passes through as is.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        McpServersPageKt.serverCard(this.config, this.connection, this.expanded, this.entries, this.authStatus, this.onClick, this.onValueChange, this.onEntryChange, this.onEdit, this.onRemove, this.onAuthorize, this.onRefresh, composer, flags, flags1);
        return V0.n_2.a;
    }
}
