/*
 * Renders the MCP servers page: a header row with a title and a button wired to onClick, a
 * one-line subtitle, an optional reconnecting hint, and a scrollable list of server cards. All
 * data comes from the MutableState holders passed in, so a write to any of them recomposes the
 * page. Each card is built by serverCard from the server config, its matching ServerConnection,
 * its expanded flag, the shared auth status map, the stored OAuth status and a set of remembered
 * callbacks.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.handlers.ServerToggleAction
import app.settings.ServerUpdateCallback
import app.text.AppColors
import app.mcp.oauth.McpOAuthStore
import app.mcp.registry.McpServerConfig
import app.mcp.registry.ServerConnection
import app.mcp.registry.AuthStatus
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the MCP servers page.
 */
class McpServersContent(
    private val context: Context,
    private val showHint: MutableState<Boolean>,
    private val selectedServer: MutableState<McpServerConfig?>,
    private val servers: MutableState<List<McpServerConfig>>,
    private val serverStates: MutableState<List<ServerConnection>>,
    private val expandedServerIds: MutableState<Set<String>>,
    private val serverStatuses: MutableState<Map<String, AuthStatus>>,
    private val pendingServer: MutableState<McpServerConfig?>,
    private val onClick: () -> Unit,
    private val store: CoroutineScope,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The outer column fills the available space on the app background, with 20dp of padding
        // on every side.
        Column(
            modifier = Modifier.fillMaxSize().background(AppColors.background()).padding(20.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // The title takes weight 1f, which pushes the button to the end of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(2131624701),
                    modifier = Modifier.weight(1f), color = AppColors.title(), fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The button's content is a prebuilt composable from ComposableCache rather than
                // an inline lambda.
                TextButton(onClick = onClick, content = ComposableCache.chatLambda01)
            }
            Text(
                text = stringResource(R.string.mcp_servers_subtitle),
                color = AppColors.secondary(), fontSize = 12.sp, overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The 6dp spacer is inside the condition, so the gap disappears along with the hint
            // when showHint is false.
            if (showHint.value) {
                Spacer(Modifier.height(6.dp))
                Text(stringResource(R.string.mcp_reconnecting), color = AppColors.accent(), fontSize = 11.sp)
            }
            Spacer(Modifier.height(12.dp))
            // weight(1f) gives this column the height left below the header, so the toolbar and
            // cards scroll inside that area while the header stays fixed.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // remember with no keys keeps one action instance across recompositions.
                    TextButton(
                        onClick = remember { StateUpdateAction(24, selectedServer) },
                        content = ComposableCache.chatLambda02,
                    )
                    Spacer(Modifier.weight(1f))
                    // This button appears only when at least one server exists.
                    if (servers.value.isNotEmpty()) {
                        TextButton(
                            onClick = remember(store, context) { ServerListAction(store, showHint, context, serverStates) },
                            content = ComposableCache.chatLambda03,
                        )
                    }
                }
                // With an empty list, this message is the only content under the toolbar, because
                // the loop below adds nothing.
                if (servers.value.isEmpty()) {
                    Text(
                        text = stringResource(R.string.mcp_servers_empty),
                        modifier = Modifier.padding(start = 4.dp, top = 8.dp),
                        color = AppColors.secondary(), fontSize = 12.sp,
                    )
                }
                for (srv in servers.value) {
                    // Entries are matched by config id. A server with no entry gets null, and when
                    // several entries share an id the first one wins.
                    val connState = serverStates.value.firstOrNull { it.config.id == srv.id }
                    // Expansion is tracked by id in a shared set, so a card's flag follows the id,
                    // not the list position.
                    val expanded = expandedServerIds.value.contains(srv.id)
                    // The OAuth status is read from McpOAuthStore on every recomposition. Each
                    // callback is remembered with srv as a key, so a new config object produces
                    // fresh callbacks.
                    serverCard(
                        srv, connState, expanded,
                        serverStatuses.value,
                        McpOAuthStore.authStatusFor(context, srv.id),
                        remember(srv) { ToggleSelectionAction(srv, expandedServerIds, 0) },
                        remember(srv, context, store) {
                            ServerUpdateCallback(srv, context, store, servers, showHint, serverStates, 4)
                        },
                        remember(context) { ServerToggleAction(context, serverStatuses, 3) },
                        remember(store, context, srv) { ServerDeleteAction(store, showHint, context, srv, serverStates, 0) },
                        remember(store, context, srv) { ServerDeleteAction(store, showHint, context, srv, serverStates, 1) },
                        remember(srv) { ToggleSelectionAction(srv, selectedServer, 1) },
                        remember(srv) { ToggleSelectionAction(srv, pendingServer, 2) },
                    )
                }
            }
        }
    }
}
