/*
 * Renders the add or edit form for an MCP server entry as a rounded, bordered card whose inputs
 * are driven by MutableState holders that the caller owns. Each text field and the switch write
 * every change straight back into its state, so the caller sees edits as they happen and decides
 * canSave itself. The title follows isNew, the host hint is delegated with the read-only flag, and
 * the save button hands the states, the existing config and useSsl to an McpServerSaver that
 * reports through onSave.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.mcp.registry.McpServerConfig

/**
 * Keeps no state of its own: recomposition follows the five state holders, and canSave only
 * enables or disables the save button without validating anything here.
 */
@Composable
fun ServerEditDialog(
    isNew: Boolean,
    isReadOnly: Boolean,
    nameState: MutableState<String>,
    hostState: MutableState<String>,
    portState: MutableState<String>,
    tokenState: MutableState<String>,
    enabledState: MutableState<Boolean>,
    onCancel: () -> Unit,
    onSave: (McpServerConfig) -> Unit,
    serverStore: McpServerConfig,
    useSsl: Boolean,
    canSave: Boolean,
) {
    // Clip comes before background so the fill respects the 16 dp corners; the border uses the
    // same shape, and padding comes last so content sits inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.surfaceColor())
            .border(1.dp, AppColors.borderColor(), RoundedCornerShape(16.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // A new entry shows the add title; an existing one shows the edit title.
        Text(
            text = stringResource(if (isNew) {
                R.string.manage_mcp_server_add_title
            } else {
                R.string.manage_mcp_server_edit_title
            }),
            color = AppColors.textColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(12.dp))
        val textStyle = TextStyle(color = AppColors.textColor(), fontSize = 14.sp)
        // One text style and one colour set are built per composition and shared by all four text
        // fields, so changing them here restyles every field at once.
        val colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppColors.textColor(),
            unfocusedTextColor = AppColors.textColor(),
            focusedBorderColor = AppColors.accentColor(),
            unfocusedBorderColor = AppColors.borderColor(),
            cursorColor = AppColors.accentColor(),
        )
        // Every keystroke replaces nameState's value as typed; no trimming or validation happens
        // in the dialog.
        OutlinedTextField(
            value = nameState.value,
            onValueChange = { nameState.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = textStyle,
            colors = colors,
            label = { Text(stringResource(R.string.manage_mcp_server_name_label)) },
        )
        Spacer(Modifier.height(10.dp))
        // The line under the host field comes from ServerHintText, which receives the host state
        // itself and the read-only flag.
        OutlinedTextField(
            value = hostState.value,
            onValueChange = { hostState.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = textStyle,
            colors = colors,
            label = { Text(stringResource(R.string.manage_mcp_server_host_label)) },
            placeholder = { Text(stringResource(R.string.manage_mcp_server_host_placeholder)) },
            isError = hostState.value.isNotEmpty() && !isReadOnly,
            supportingText = { ServerHintText(hostState, isReadOnly) },
        )
        Spacer(Modifier.height(10.dp))
        // Port stays raw text in portState; nothing here parses it or checks its range.
        OutlinedTextField(
            value = portState.value,
            onValueChange = { portState.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = textStyle,
            colors = colors,
            label = { Text(stringResource(R.string.manage_mcp_server_port_label)) },
            placeholder = { Text(stringResource(R.string.manage_mcp_server_port_placeholder)) },
            supportingText = { Text(stringResource(R.string.manage_mcp_server_port_hint)) },
        )
        Spacer(Modifier.height(10.dp))
        // The token is shown as typed, since no visual transformation is applied to mask it.
        OutlinedTextField(
            value = tokenState.value,
            onValueChange = { tokenState.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = textStyle,
            colors = colors,
            label = { Text(stringResource(R.string.manage_mcp_server_token_label)) },
            supportingText = { Text(stringResource(R.string.manage_mcp_server_token_supporting)) },
        )
        Spacer(Modifier.height(10.dp))
        // The label column takes the weight, so the switch keeps its natural width at the right
        // edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    text = stringResource(R.string.manage_mcp_server_enabled_label),
                    color = AppColors.textColor(),
                    fontSize = 13.sp,
                )
                Text(
                    text = stringResource(R.string.manage_mcp_server_token_hint),
                    color = AppColors.mutedTextColor(),
                    fontSize = 11.sp,
                )
            }
            // Toggling writes enabledState directly; unchecked colours come from the muted text
            // and track colours in AppColors.
            Switch(
                checked = enabledState.value,
                onCheckedChange = { enabledState.value = it },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppColors.checkedThumbColor(),
                    checkedTrackColor = AppColors.accentColor(),
                    uncheckedThumbColor = AppColors.mutedTextColor(),
                    uncheckedTrackColor = AppColors.uncheckedTrackColor(),
                ),
            )
        }
        Spacer(Modifier.height(14.dp))
        // The weighted spacer pushes both buttons to the right end, cancel before save.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Spacer(modifier = Modifier.weight(1f))
            TextButton(onClick = onCancel) {
                Text(stringResource(R.string.manage_mcp_server_cancel), color = AppColors.mutedTextColor())
            }
            // The saver gets the state holders rather than their current strings, plus the
            // existing config and useSsl; while canSave is false the button is disabled and the
            // handler cannot fire.
            TextButton(
                onClick = McpServerSaver(
                    onSave, serverStore, useSsl,
                    tokenState, portState, nameState, hostState, enabledState,
                ),
                enabled = canSave,
            ) {
                // ButtonLabelContent2 receives canSave as its only input.
                ButtonLabelContent2(canSave)
            }
        }
    }
}
