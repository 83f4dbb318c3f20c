/*
 * Shows the MCP server settings screen as a near-full-screen dialog, and adds a helper that
 * single-quotes strings for a shell. Server configs come from loadServers and are written with
 * saveServer, and connection state is a snapshot from McpRegistry.listConnections. Each action
 * that changes a config or the registry saves first, then reloads the config list, then takes a
 * new connection snapshot, so ServerCard always draws from fresh copies. The `refreshing` flag is
 * shared by the startup load, "refresh all", single refreshes and saves, and it drives the
 * reconnect hint and disables the refresh-all button. The edit and delete dialogs open when their
 * nullable selection state is set and close when it is cleared.
 */
@file:JvmName("McpServersPageKt")

package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belvidex.phone.app.LabApplication
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import app.text.AppColors
import app.mcp.registry.AuthStatus
import app.mcp.registry.McpAuthManager.loadServers
import app.mcp.registry.McpAuthManager.upsertServer as saveServer
import app.mcp.registry.McpRegistry
import app.mcp.registry.McpServerConfig
import app.mcp.registry.McpToolDescriptor
import app.mcp.registry.ServerConnection

/**
 * Neither the stored configs nor the registry are observed here. Each handler changes `servers`
 * and `conns` only by reassigning them after a save, refresh, authorize or remove.
 */
@Composable
fun McpServersPage(app: LabApplication, onBack: () -> Unit) {
    val appContext = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read once when first composed. Every later change comes from a handler reassigning it with a
    // fresh loadServers result.
    var servers by remember { mutableStateOf(loadServers(appContext)) }
    // A point-in-time list of connections. It goes stale until resetToDefault or the startup loop
    // reads it again.
    var conns   by remember { mutableStateOf(McpRegistry.listConnections()) }
    var refreshing by remember { mutableStateOf(false) }
    // Holds the ids of servers whose tool list is open, so toggling is just adding or removing one
    // id.
    var expandedIds by remember { mutableStateOf(setOf<String>()) }
    // A non-null value opens ServerEditDialog for that config. A config whose id is not in
    // `servers` is edited as a new server (see the isNew check).
    var showAddDialog by remember { mutableStateOf(null as McpServerConfig?) }
    var deleteDialog by remember { mutableStateOf(null as McpServerConfig?) }
    // Built once from the catalog as tool name to enabled. Tools outside the catalog have no
    // entry, and the switch for such a tool shows off until it is toggled.
    var toolFlags by remember {
        mutableStateOf(
            ToolPreferences.catalog().tools.associate { it.name to ToolPreferences.isEnabled(appContext, it.name) }
        )
    }

    // Called after every registry call or removal so the cards and the stats line reflect what
    // that call left behind.
    fun resetToDefault() { conns = McpRegistry.listConnections() }

    // Load servers + auto-connect on open (any error just shows in the card)
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. Each enabled server is refreshed in turn,
        // and runCatching discards its failure so one bad server does not stop the rest.
        refreshing = true
        loadServers(appContext).filter { it.enabled }.forEach { s ->
            runCatching { McpRegistry.refresh(s) }
            // The snapshot is taken inside the loop, so each card updates as soon as its own
            // server finishes rather than after all of them.
            conns = McpRegistry.listConnections()
        }
        refreshing = false
    }

    // With usePlatformDefaultWidth off, the 0.95 width and 0.88 height fractions apply to the
    // window instead of the platform's default dialog width.
    Dialog(onDismissRequest = onBack, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.88f)
                .background(AppColors.surface, RoundedCornerShape(16.dp))
                .padding(16.dp),
        ) {
            // Title bar
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "MCP Servers",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = AppColors.textPrimary,
                    modifier = Modifier.weight(1f),
                )
                // Closes the screen the same way as dismissing the dialog; nothing is saved here.
                Text(
                    "取消",
                    fontSize = 13.sp,
                    color = AppColors.textSecondary,
                    modifier = Modifier.clickable { onBack() }.padding(8.dp),
                )
            }

            // The reconnect hint below follows `refreshing`, so it shows during the startup loop,
            // refresh all, a single refresh and the refresh after a save.
            Text(stringResource(R.string.mcp_servers_subtitle), fontSize = 12.sp, color = AppColors.textSecondary, maxLines = 1)
            // The hint shows while servers are being connected.
            if (refreshing) Text(stringResource(R.string.mcp_reconnecting), fontSize = 11.sp, color = AppColors.accent)

            // Stats
            val totalTools = conns.sumOf { it.tools?.size ?: 0 }
            val connectedCount = conns.count { it.isConnected }
            // Connections with null tools count as zero. For example, two connections with 3 and
            // null tools, of which one is connected, read "3 个工具 · 1/2 已注册".
            Text(
                "$totalTools 个工具 · $connectedCount/${conns.size} 已注册",
                fontSize = 12.sp,
                color = AppColors.textSecondary,
            )

            // Refresh all, offered once there are servers
            if (servers.isNotEmpty()) TextButton(
                enabled = !refreshing,
                onClick = {
                    scope.launch {
                        // Setting the flag disables this button, so a second click cannot start an
                        // overlapping pass. Unlike the startup loop, the snapshot is taken once
                        // after all servers finish.
                        refreshing = true
                        servers.filter { it.enabled }.forEach { s ->
                            runCatching { McpRegistry.refresh(s) }
                        }
                        resetToDefault()
                        refreshing = false
                    }
                },
            ) { Text("全部刷新") }

            // Server list
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                // With no configs the list holds a single placeholder row instead of cards.
                if (servers.isEmpty()) {
                    item {
                        Text(
                            "暂无 MCP Server",
                            fontSize = 12.sp,
                            color = AppColors.textSecondary,
                            modifier = Modifier.padding(vertical = 8.dp),
                        )
                    }
                } else {
                    // Keying items by id keeps each card's composition tied to its server when the
                    // list is reloaded after a save or removal.
                    items(servers, key = { it.id }) { server ->
                        val id = server.id
                        // Null when the snapshot has no connection for this id. ServerCard then
                        // shows it as connecting (or disabled) with zero tools.
                        val conn = conns.firstOrNull { it.config.id == id }
                        val isExpanded = id in expandedIds
                        // Auth status is queried on every composition of the card, so it is
                        // re-read whenever the list recomposes.
                        ServerCard(
                            server = server,
                            conn = conn,
                            expanded = isExpanded,
                            toolFlags = toolFlags,
                            auth = McpRegistry.authStatus(appContext, id),
                            onToggleExpand = {
                                expandedIds = if (isExpanded) expandedIds - id else expandedIds + id
                            },
                            onToggleEnabled = { enabled ->
                                val updated = server.copy(enabled = enabled)
                                saveServer(appContext, updated)
                                servers = loadServers(appContext)
                                scope.launch {
                                    // The refresh gets the updated copy, not the `server` captured
                                    // for this item, so the registry sees the new enabled value.
                                    runCatching { McpRegistry.refresh(updated) }
                                    resetToDefault()
                                }
                            },
                            onToggleTool = { tool, enabled ->
                                ToolPreferences.setEnabled(appContext, tool.name, enabled)
                                toolFlags = toolFlags + (tool.name to enabled)
                            },
                            onRefresh = {
                                scope.launch {
                                    // A single-server refresh also raises the shared flag, which
                                    // shows the reconnect hint and disables refresh all until it
                                    // completes.
                                    refreshing = true
                                    runCatching { McpRegistry.refresh(server) }
                                    resetToDefault()
                                    refreshing = false
                                }
                            },
                            onAuthorize = {
                                scope.launch {
                                    // Errors from authorization are discarded, and only the new
                                    // snapshot shows the outcome. This path does not touch
                                    // `refreshing`.
                                    runCatching { McpRegistry.authorize(appContext, server) }
                                    resetToDefault()
                                }
                            },
                            onEdit = { showAddDialog = server },
                            onDelete = { deleteDialog = server },
                        )
                    }
                }
            }

            // Add button
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(Modifier.weight(1f))
                // A fresh random id is not in `servers`, so the dialog opens in add mode. Nothing
                // is stored until the user saves.
                TextButton(onClick = { showAddDialog = McpServerConfig(id = UUID.randomUUID().toString()) }) {
                    Text("+ 添加 Server", fontSize = 13.sp, color = AppColors.accent)
                }
                Spacer(Modifier.weight(1f))
            }
        }
    }

    // The edit and delete dialogs are composed after the list dialog, as their own Dialog windows
    // rather than inside its content.
    showAddDialog?.let { s ->
        val isNew = servers.none { it.id == s.id }
        ServerEditDialog(
            server   = s,
            isNew    = isNew,
            onClose  = { showAddDialog = null },
            onSave   = { updated ->
                saveServer(appContext, updated)
                servers = loadServers(appContext)
                showAddDialog = null
                scope.launch {
                    // The save, reload and close happen synchronously before the coroutine starts,
                    // so the dialog closes and the list updates at once. The refresh then runs in
                    // the background using the saved copy.
                    refreshing = true
                    runCatching { McpRegistry.refresh(updated) }
                    resetToDefault()
                    refreshing = false
                }
            },
        )
    }

    // The label falls back from the name to the start command to the URL. A server with a blank
    // name and a blank command is shown by its URL.
    deleteDialog?.let { s ->
        ConfirmDeleteDialog(
            name   = s.name.ifBlank { s.stdioCommand.ifBlank { s.url } },
            onDismiss = { deleteDialog = null },
            onConfirm = {
                removeServer(appContext, s.id)
                servers = loadServers(appContext)
                resetToDefault()
                deleteDialog = null
            },
        )
    }
}

/**
 * Holds no state of its own: both buttons only call back, and the removal itself happens in the
 * caller's onConfirm.
 */
@Composable
private fun ConfirmDeleteDialog(name: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .background(AppColors.surface, RoundedCornerShape(16.dp))
                .padding(20.dp),
        ) {
            Text("移除 MCP Server", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = AppColors.textPrimary)
            Spacer(Modifier.height(8.dp))
            Text(
                "确认移除「${name}」? 它的 ACP MCP 缓存也会被清掉。",
                fontSize = 12.sp,
                color = AppColors.textSecondary,
            )
            Spacer(Modifier.height(16.dp))
            // Equal weights split the row evenly between cancel and remove.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    Text("取消", color = AppColors.textSecondary)
                }
                TextButton(onClick = onConfirm, modifier = Modifier.weight(1f)) {
                    Text("移除", color = AppColors.error)
                }
            }
        }
    }
}

// ── Server list ──

@Composable
private fun ServerCard(
    server: McpServerConfig,
    conn: ServerConnection?,
    expanded: Boolean,
    toolFlags: Map<String, Boolean>,
    auth: AuthStatus?,
    onToggleExpand: () -> Unit,
    onToggleEnabled: (Boolean) -> Unit,
    onToggleTool: (McpToolDescriptor, Boolean) -> Unit,
    onRefresh: () -> Unit,
    onAuthorize: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // Status is chosen in order: disabled overrides everything, then connected, then an error,
    // else connecting. An enabled server that is connected but still carries an error message
    // shows as connected, and one that is unconnected with an error shows that message.
    val hasError = conn?.error != null
    val connected = conn?.isConnected == true
    val statusColor = when {
        !server.enabled -> AppColors.textSecondary
        connected -> AppColors.accent
        hasError -> AppColors.error
        else -> AppColors.textSecondary
    }
    val statusText = when {
        !server.enabled -> stringResource(R.string.mcp_disabled)
        connected -> stringResource(R.string.mcp_connected)
        // hasError already guarantees a non-null error in this branch; the elvis only satisfies
        // the String type.
        hasError -> conn?.error ?: ""
        else -> stringResource(R.string.mcp_connecting)
    }
    // Zero when there is no connection or its tools are null. This value drives the count label,
    // the toggle text and color, and whether the toggle is clickable.
    val toolCount = conn?.tools?.size ?: 0
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(AppColors.card)
            .border(1.dp, AppColors.border, RoundedCornerShape(12.dp))
            .padding(14.dp),
    ) {
        // Header row
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An 8dp spacer clipped to a circle and filled with statusColor serves as the status
            // dot.
            Spacer(
                Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(statusColor)
            )
            Spacer(Modifier.size(8.dp))
            Column(Modifier.weight(1f)) {
                // Same fallback as the delete dialog: name, else start command, else URL.
                Text(
                    server.name.ifBlank { server.stdioCommand.ifBlank { server.url } },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = AppColors.textPrimary,
                )
                // Stdio servers show their command here and remote servers their URL.
                Text(
                    server.stdioCommand.ifBlank { server.url },
                    fontSize = 11.sp,
                    color = AppColors.textSecondary,
                    maxLines = 2,
                )
            }
            // `checked` follows the stored config, so the switch only moves once the caller has
            // saved and reloaded `servers`.
            Switch(
                checked = server.enabled,
                onCheckedChange = onToggleEnabled,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppColors.switchThumb,
                    checkedTrackColor = AppColors.accent,
                    uncheckedThumbColor = AppColors.textSecondary,
                    uncheckedTrackColor = AppColors.switchTrackOff,
                ),
            )
        }
        Spacer(Modifier.height(4.dp))

        // Status
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Red only for an enabled server with an error. A disabled server with a leftover
            // error reads as disabled in grey.
            Text(
                text = statusText,
                modifier = Modifier.weight(1f),
                fontSize = 11.sp,
                color = if (hasError && server.enabled) AppColors.error else AppColors.textSecondary,
            )
            if (toolCount > 0) {
                Text(
                    stringResource(R.string.mcp_tool_count, toolCount),
                    fontSize = 11.sp,
                    color = AppColors.textSecondary,
                )
            }
        }

        // Rejected entries from the connection are joined into one line after a count label. A
        // missing connection gives an empty list and no line.
        val warnings = conn?.rejected ?: emptyList()
        if (warnings.isNotEmpty()) {
            Spacer(Modifier.height(2.dp))
            Text(
                stringResource(R.string.mcp_warnings, warnings.size) + "\uff1a" + warnings.joinToString("\uff1b"),
                fontSize = 11.sp,
                color = AppColors.error,
            )
        }
        // The tools toggle in the row below can be clicked only when toolCount is above zero, so
        // an empty server cannot be expanded.
        Spacer(Modifier.height(6.dp))

        // Action buttons
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Tools toggle
            Text(
                text = if (expanded) stringResource(R.string.mcp_hide_tools, toolCount)
                       else stringResource(R.string.mcp_show_tools, toolCount),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                color = if (toolCount > 0) AppColors.accent else AppColors.textSecondary,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(enabled = toolCount > 0, onClick = onToggleExpand)
                    .padding(horizontal = 6.dp, vertical = 3.dp),
            )
            // Authorization is offered only for remote https servers
            val showAuth = server.stdioCommand.isBlank() && server.url.startsWith("https://", ignoreCase = true)
            if (showAuth) {
                Text(
                    text = stringResource(if (auth != null) R.string.mcp_sign_in_again else R.string.mcp_sign_in),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    color = AppColors.accent,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onAuthorize)
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                )
                // EXPIRED is shown in red as expired. Every other non-null status reads as signed
                // in.
                if (auth != null) {
                    Text(
                        text = stringResource(if (auth == AuthStatus.EXPIRED) R.string.mcp_sign_in_expired else R.string.mcp_signed_in),
                        fontSize = 11.sp,
                        color = if (auth == AuthStatus.EXPIRED) AppColors.error else AppColors.textSecondary,
                        modifier = Modifier.padding(start = 4.dp),
                    )
                }
            }
            // The weighted spacer pushes refresh, edit and remove to the end of the row.
            Spacer(Modifier.weight(1f))
            // Refresh
            TextButton(onClick = onRefresh) { Text("刷新") }
            // Edit
            TextButton(onClick = onEdit) { Text("编辑") }
            // Delete
            TextButton(onClick = onDelete) { Text("移除") }
        }

        // ── Tools list (expanded) ──
        if (expanded && conn?.tools != null) {
            // The rows draw only while the card is expanded and the connection has a tool list. A
            // card left expanded after its tools become null shows no rows.
            for (tool in conn.tools!!) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(tool.name, fontSize = 13.sp, color = AppColors.textPrimary)
                        if (tool.description.isNotBlank()) {
                            Text(tool.description, fontSize = 11.sp, color = AppColors.textSecondary, maxLines = 2)
                        }
                    }
                    // A tool with no entry in the map shows as off. Toggling it passes the tool to
                    // onToggleTool, which the page stores both in ToolPreferences and in the map.
                    val enabled = toolFlags[tool.name] ?: false
                    Switch(
                        checked = enabled,
                        onCheckedChange = { onToggleTool(tool, it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = AppColors.switchThumb,
                            checkedTrackColor = AppColors.accent,
                            uncheckedThumbColor = AppColors.textSecondary,
                            uncheckedTrackColor = AppColors.switchTrackOff,
                        ),
                    )
                }
            }
        }
    }
}

// ── Add / Edit dialog ──

@Composable
private fun ServerEditDialog(
    server: McpServerConfig,
    isNew: Boolean,
    onClose: () -> Unit,
    onSave: (McpServerConfig) -> Unit,
) {
    // Edit buffers are seeded once from `server`. The config itself is not touched until Save
    // hands the values to McpServerSaver.
    var name    by remember { mutableStateOf(server.name) }
    // The URL is kept as a State object so it can be passed to ServerHintText, while the `baseUrl`
    // delegate serves reads and writes elsewhere.
    val baseUrlState = remember { mutableStateOf(server.url) }
    var baseUrl by baseUrlState
    var command by remember { mutableStateOf(server.stdioCommand) }
    // The API key field is prefilled from the Authorization header, or left empty when that header
    // is absent.
    var apiKey  by remember { mutableStateOf(server.headers["Authorization"] ?: "") }
    var timeout by remember { mutableStateOf(server.timeout) }
    // Kept as a State object because McpServerSaver receives it directly.
    val enabledState = remember { mutableStateOf(server.enabled) }

    // Any non-blank command makes the server stdio. That hides the URL field and skips URL
    // validation.
    val isStdio = command.isNotBlank()

    // The URL only has to be valid when the server is not started by a command
    val urlValid = if (!isStdio && baseUrl.isNotBlank()) McpRegistry.validateUrl(baseUrl) == null else true
    // A null result from validateUrl counts as valid. With a blank command, a blank URL gives
    // false and a URL that fails validation gives false; with a command set, the result is true
    // whatever the URL holds.
    val canSave = urlValid && (isStdio || baseUrl.isNotBlank())

    Dialog(onDismissRequest = onClose) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .fillMaxHeight(0.8f)
                .background(AppColors.surface, RoundedCornerShape(16.dp))
                .padding(18.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                if (isNew) "添加 MCP Server" else "编辑 MCP Server",
                fontSize = 15.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary,
            )

            OutlinedTextField(
                value = name, onValueChange = { name = it },
                label = { Text("名称") },
                placeholder = { Text("My MCP Server") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            // Hiding the URL field for stdio does not clear `baseUrl`; its last value stays in the
            // buffer.
            if (!isStdio) {
                OutlinedTextField(
                    value = baseUrl, onValueChange = { baseUrl = it },
                    label = { Text("服务地址") },
                    placeholder = { Text("http://127.0.0.1:8000/sse") },
                    isError = baseUrl.isNotEmpty() && !urlValid,
                    supportingText = { ServerHintText(baseUrlState, urlValid).invoke(currentComposer, 0) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // stdio command toggle (collapsed by default)
            var showStdio by remember { mutableStateOf(isStdio) }
            // The stdio section starts open only if the server already had a command when the
            // dialog first composed.
            TextButton(onClick = { showStdio = !showStdio }) {
                Text(if (showStdio) "▲ 隐藏 stdio" else "▼ 显示 stdio", fontSize = 11.sp, color = AppColors.textSecondary)
            }
            // Collapsing the section does not clear `command`, so a hidden non-blank command still
            // counts as stdio and keeps the URL field hidden.
            if (showStdio) {
                OutlinedTextField(
                    value = command, onValueChange = { command = it },
                    label = { Text("启动命令") },
                    placeholder = { Text("/usr/local/bin/my-mcp-server") },
                    supportingText = { Text(stringResource(R.string.manage_mcp_server_port_hint)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            OutlinedTextField(
                value = apiKey, onValueChange = { apiKey = it },
                label = { Text("API Key (可选)") },
                placeholder = { Text("sk-…") },
                supportingText = { Text(stringResource(R.string.manage_mcp_server_token_supporting)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            // The timeout is edited and saved as raw text, with no parsing or range check in this
            // dialog.
            OutlinedTextField(
                value = timeout, onValueChange = { timeout = it },
                label = { Text("超时 (秒)") },
                placeholder = { Text("60") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.manage_mcp_server_enabled_label), color = AppColors.textPrimary, fontSize = 13.sp)
                    Text(stringResource(R.string.manage_mcp_server_token_hint), color = AppColors.textSecondary, fontSize = 11.sp)
                }
                Switch(
                    checked = enabledState.value,
                    onCheckedChange = { enabledState.value = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.switchThumb,
                        checkedTrackColor = AppColors.accent,
                        uncheckedThumbColor = AppColors.textSecondary,
                        uncheckedTrackColor = AppColors.switchTrackOff,
                    ),
                )
            }

            // Error / helper
            if (!urlValid) {
                // Shown only when the server is not stdio and a non-blank URL fails validation,
                // the same condition that disables Save.
                Text("服务地址格式不正确", fontSize = 11.sp, color = AppColors.error)
            }

            // Save
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                TextButton(onClick = onClose, modifier = Modifier.weight(1f)) {
                    Text("取消", color = AppColors.textSecondary)
                }
                // The handler is rebuilt with the current buffer values on each composition. The
                // timeout is copied into `server`, the other fields travel as separate states, and
                // the button is disabled whenever canSave is false.
                TextButton(
                    onClick = McpServerSaver(
                        server.copy(timeout = timeout), mutableStateOf(apiKey), mutableStateOf(command),
                        mutableStateOf(name), mutableStateOf(baseUrl), false, enabledState, onSave,
                    ),
                    modifier = Modifier.weight(1f),
                    enabled  = canSave,
                ) {
                    Text(if (isNew) "添加" else "保存", color = AppColors.accent)
                }
            }
        }
    }
}

// ── Shell quoting: single-quotes the input unless it only has safe characters ──

internal fun shellQuote(s: String): String {
    // Strings made only of letters, digits and `_@%+=:,./-` are returned as is. The pattern needs
    // at least one character, so an empty string is quoted as ''.
    val safe = Pattern.compile("[A-Za-z0-9_@%+=:,./-]+")
    if (safe.matcher(s).matches()) return s
    // Each single quote becomes '\'' (close, escaped quote, reopen) inside one pair of quotes. For
    // example, it's becomes 'it'\''s' and a b becomes 'a b'.
    return "'" + s.replace("'", "'\\''") + "'"
}
