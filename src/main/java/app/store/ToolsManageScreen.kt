/*
 * Renders a full-screen page that lists tools in sections by device type, with an enable switch on
 * each row. The caller owns the data: toolGroups supplies the rows, and toggleStates is a map from
 * tool name to enabled flag. Each switch reads its checked value from that map and gets the same
 * map in its change handler. Sections appear in DeviceType.entries order, and pinned status is
 * read from ToolDispatcher preferences on every composition.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.ToolDispatcher
import app.agent.DeviceType
import app.agent.ToolMeta
import app.callbacks.MultiActionLambda
import app.text.AppColors

/**
 * hasIme only changes presentation: it adds a note under the subtitle and colors the pinned badge
 * with the accent color instead of the muted one. onBack runs only from the close button.
 */
@Composable
fun ToolsManagePage(
    hasIme: Boolean,
    context: Context,
    onBack: () -> Unit,
    toggleStates: MutableState<Map<String, Boolean>>,
    toolGroups: Map<DeviceType, List<ToolMeta>>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.surface())
            .padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // The title takes weight 1f, so it fills the row and pushes the close button to the right
        // edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.tools_title),
                modifier = Modifier.weight(1f),
                color = AppColors.titleColor(),
                fontSize = 18.sp, fontWeight = FontWeight.Bold
            )
            TextButton(
                onClick = { onBack() }
            ) { Text(stringResource(R.string.close)) }
        }
        Text(
            stringResource(R.string.tools_subtitle),
            color = AppColors.accentColor(),
            fontSize = 12.sp
        )
        // When hasIme is false, this block and its 6dp gap are skipped, and the 12dp spacer below
        // follows the subtitle directly.
        if (hasIme) {
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(R.string.tools_ime_note),
                color = AppColors.mutedColor(),
                fontSize = 11.sp
            )
        }
        Spacer(Modifier.height(12.dp))

        // Weight 1f limits this column to the height left under the header, which verticalScroll
        // needs. Only the list scrolls, so the title and close button stay in place.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            // The loop walks the enum rather than the map's keys, so the section order is fixed by
            // DeviceType. Types missing from toolGroups are skipped entirely, but a type mapped to
            // an empty list still shows its header with no rows.
            DeviceType.entries.forEach { deviceType ->
                val tools = toolGroups[deviceType] ?: return@forEach
                Text(
                    stringResource(deviceType.labelRes),
                    modifier = Modifier.padding(start = 4.dp, top = 10.dp, bottom = 6.dp),
                    color = AppColors.sectionColor(),
                    fontSize = 12.sp, fontWeight = FontWeight.Bold
                )
                // A tool counts as pinned when its name appears in pinnedTools. Matching is by
                // name only, the same key used for toggleStates.
                tools.forEach { tool ->
                    val isPinned = tool.name in ToolDispatcher.preferences().pinnedTools
                    // Modifier order matters here. The outer padding spaces the cards apart, clip
                    // comes before background so the fill gets rounded corners, and the border
                    // reuses the same 12dp shape. The last padding insets the content inside the
                    // card.
                    val itemModifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.cardColor())
                        .border(
                            1.dp,
                            AppColors.borderColor(),
                            RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                    Row(
                        modifier = itemModifier,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1f lets the name and description take all width not used by the
                        // switch, so long text wraps instead of pushing the switch off the row.
                        Column(modifier = Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    tool.resolveDisplayName(context),
                                    color = AppColors.titleColor(),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                                if (isPinned) {
                                    // Inside a Row, start padding on an empty Spacer gives it a
                                    // 6dp width, which separates the badge from the name.
                                    Spacer(Modifier.padding(start = 6.dp))
                                    Text(
                                        stringResource(R.string.tools_pinned_badge),
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(6.dp))
                                            .background(AppColors.badgeColor())
                                            .padding(horizontal = 5.dp, vertical = 1.dp),
                                        color = if (hasIme) AppColors.accentColor() else AppColors.mutedColor(),
                                        fontSize = 10.sp
                                    )
                                }
                            }
                            Spacer(Modifier.height(2.dp))
                            Text(
                                tool.resolveDescription(context),
                                color = AppColors.accentColor(),
                                fontSize = 11.sp
                            )
                        }
                        // Tools without a stored state count as enabled.
                        val isEnabled = toggleStates.value[tool.name] ?: true
                        // remember(tool) builds the change handler once per tool and reuses it
                        // across recompositions. It is rebuilt only when the tool object changes,
                        // not when toggleStates changes.
                        Switch(
                            checked = isEnabled,
                            onCheckedChange = remember(tool) { MultiActionLambda(26, tool, toggleStates) },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = AppColors.surface(),
                                checkedTrackColor = AppColors.sectionColor(),
                                uncheckedThumbColor = AppColors.accentColor(),
                                uncheckedTrackColor = AppColors.badgeColor()
                            )
                        )
                    }
                }
            }
        }
    }
}
