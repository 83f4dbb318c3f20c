/*
 * Builds the bottom-sheet panel for proactive messaging: scene and frequency pickers, one toggle
 * per ChatMode, a quiet-hours range and the count of whitelisted apps. ProactivePanel seeds
 * remembered state from AppSettings once. Each change is written back through an AppSettings
 * setter first, and the local state is updated afterwards so the sheet redraws. Feature toggles go
 * through ProactiveFeatureRow, which persists the change and then has the panel rebuild the whole
 * map with buildFeatureStates. The quiet-time and whitelist editors are dialogs shown by boolean
 * flags and report back through onSave and onSaved, while quotaText estimates how many reminders
 * can still go out before the next quiet period.
 */
@file:JvmName("ProactivePanel2")

package app.store

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime
import app.text.AppColors
import app.text.AppText
import app.briefing.AppSettings
import app.briefing.ChatMode
import app.briefing.Frequency
import app.briefing.NotificationDigest
import app.briefing.NotificationDigest as AppPrefs
import app.briefing.ReminderUtils
import app.briefing.SceneState
import kotlinx.coroutines.CoroutineScope

/**
 * Queries launchable apps off the main thread and lets the user check package names. The set is
 * written under "pkg_whitelist" only when OK is pressed, and Cancel or a dismiss leaves the stored
 * set unchanged.
 */
@Composable
private fun DigestWhitelistDialog(onDismiss: () -> Unit, onSaved: (Int) -> Unit) {
    val context = LocalContext.current
    // (包名, 应用名)
    var apps by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // Starts from the stored set, and a null from getStringSet becomes an empty set. The same
    // MutableState is handed to DigestWhitelistContent, so its checkboxes, the Clear button and
    // the whitelist delegate all read and write one value.
    val selected = remember {
        val store = AppPrefs.getInstance(context)
        mutableStateOf<Set<String>>(store.prefs.getStringSet("pkg_whitelist", emptySet()) ?: emptySet())
    }
    var whitelist by selected
    // Runs once while the dialog is shown. Until the IO query returns, apps is empty, so the
    // content first renders with an empty list.
    LaunchedEffect(Unit) {
        apps = withContext(Dispatchers.IO) {
            val pm = context.packageManager
            // Flag 0 asks for no extra metadata. Apps without a launch intent are dropped, and the
            // rest become (package, label) pairs sorted by label.
            pm.getInstalledApplications(0)
                .filter { pm.getLaunchIntentForPackage(it.packageName) != null }
                .map { it.packageName to pm.getApplicationLabel(it).toString() }
                .sortedBy { it.second }
        }
    }
    AppText.dialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.digest_apps_title),
        dismissLabel = stringResource(R.string.digest_apps_done),
        color = AppColors.highlight(),
        content = {
            // The rows and the empty-list notice are DigestWhitelistContent's: (label, package).
            val entries = remember(apps) { mutableStateOf(apps.map { it.second to it.first }) }
            Column { with(DigestWhitelistContent(entries, selected)) { Content() } }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Clear empties the selection (DialogActionsContent's first button); enabled while any is checked.
                TextButton(onClick = { selected.value = emptySet() }, enabled = selected.value.isNotEmpty()) {
                    Text(stringResource(R.string.digest_apps_clear), color = AppColors.secondaryText())
                }
                // Closes without saving, so checkbox edits held in this dialog's remembered state
                // are lost.
                TextButton(onClick = onDismiss) {
                    Text(stringResource(android.R.string.cancel), color = AppColors.secondaryText())
                }
                // apply() writes asynchronously. The count passed on is the selection size, so
                // three checked packages make the panel show 3. Closing the dialog is left to the
                // caller's onSaved.
                TextButton(onClick = {
                    AppPrefs.getInstance(context).prefs.edit().putStringSet("pkg_whitelist", whitelist).apply()
                    onSaved(whitelist.size)
                }) {
                    Text(stringResource(android.R.string.ok), color = AppColors.accent())
                }
            }
        },
    )
}

/**
 * A selectable card where selection only changes the colors: accent border and title when
 * selected, neutral colors otherwise. Width and the click action come from the caller.
 */
@Composable
private fun LevelCell(
    modifier: Modifier,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val sectionShape: RoundedCornerShape = AppColors.cardShape
    Column(
        modifier = modifier
            .clip(sectionShape)
            .background(
                color = if (selected) AppColors.selectedSurface() else AppColors.surface()
            )
            .border(
                width = 1.dp,
                color = if (selected) AppColors.accent() else AppColors.border(),
                shape = sectionShape
            )
            .clickable(onClick = onClick)
            .padding(14.dp)
    ) {
        Text(
            title,
            color = if (selected) AppColors.accent() else AppColors.text(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(subtitle, color = AppColors.secondaryText(), fontSize = 11.sp)
    }
}

/**
 * Renders one ChatMode as a titled switch. The checked state comes from the map passed in rather
 * than from settings, so the row shows the panel's snapshot until onToggle rebuilds it.
 */
@Composable
private fun ProactiveFeatureRow(
    map: Map<ChatMode, Boolean>,
    feature: ChatMode,
    settings: AppSettings,
    onToggle: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // Read once on first composition. The lifecycle observer below refreshes it afterwards.
    var notificationGranted by remember {
        val store = AppPrefs.getInstance(context)
        mutableStateOf(NotificationDigest.hasListenerAccess(store.context))
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // 从系统设置返回时刷新通知读取权限状态
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                notificationGranted = NotificationDigest.hasListenerAccess(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Branches on ordinal, so the order of ChatMode entries decides which text each mode gets, and
    // any ordinal above 6 throws. The ordinal-4 subtitle is computed live from the map and the
    // stored frequency.
    val subtitle = when (feature.ordinal) {
        0 -> stringResource(R.string.proactive_ritual_desc)
        1 -> stringResource(R.string.proactive_briefing_desc)
        // The three numbers are only format arguments placed into the string resource.
        2 -> stringResource(R.string.proactive_care_desc, 45, 60, 30)
        3 -> stringResource(R.string.proactive_followup_desc)
        4 -> idleChatHint(map, settings.frequency(), settings)
        5 -> stringResource(R.string.proactive_vision_desc)
        6 -> if (notificationGranted) stringResource(R.string.proactive_notify_desc) else stringResource(R.string.proactive_notify_needs_access)
        else -> throw NoWhenBranchMatchedException()
    }
    val title = when (feature.ordinal) {
        0 -> stringResource(R.string.proactive_ritual_title)
        1 -> stringResource(R.string.proactive_briefing_title)
        2 -> stringResource(R.string.proactive_care_title)
        3 -> stringResource(R.string.proactive_followup_title)
        4 -> stringResource(R.string.proactive_idle_chat_title)
        5 -> stringResource(R.string.proactive_vision_title)
        6 -> stringResource(R.string.proactive_notify_title)
        else -> throw NoWhenBranchMatchedException()
    }
    ProactiveToggleRow(title, subtitle, map[feature] == true) { enabled ->
        // 开启需要通知读取权限的功能时，先跳转系统授权页
        if (enabled && feature.ordinal == 6 && !notificationGranted) {
            context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
        // Persists first so that onToggle, which rebuilds the panel map from settings, reads back
        // the new value.
        settings.setFeatureEnabled(feature, enabled)
        onToggle(enabled)
    }
}

/**
 * Every piece of state is seeded from AppSettings once through remember. Changes made elsewhere
 * while the sheet is open appear only through the explicit rebuilds here. featureStatesState is
 * kept as the MutableState object so it can be handed to NotificationPermissionSync, while
 * featureStates delegates to the same value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProactivePanel(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val settings = AppSettings.getInstance(context)
    var scene by remember { mutableStateOf(settings.scene()) }
    var frequency by remember { mutableStateOf(settings.frequency()) }
    val featureStatesState = remember { mutableStateOf<Map<ChatMode, Boolean>>(buildFeatureStates(settings)) }
    var featureStates by featureStatesState
    var quietStart by remember { mutableStateOf(settings.quietStartMinutes()) }
    var quietEnd by remember { mutableStateOf(settings.quietEndMinutes()) }
    var showStartPicker by remember { mutableStateOf(false) }
    var showWhitelist by remember { mutableStateOf(false) }
    // Only the size is kept here, and the dialog loads the set itself.
    var whitelistCount by remember {
        val store = AppPrefs.getInstance(context)
        mutableStateOf((store.prefs.getStringSet("pkg_whitelist", emptySet()) ?: emptySet()).size)
    }
    var showEndPicker by remember { mutableStateOf(false) }
    // Once the panel shows, NOTIFY is turned off when notification access was revoked
    // (NotificationPermissionSync); the feature map follows.
    LaunchedEffect(Unit, NotificationPermissionSync(context, settings, featureStatesState, null) as suspend CoroutineScope.() -> Unit)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = AppColors.surface(),
        contentColor = AppColors.text(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One equally weighted cell per SceneState, which has five entries. A click stores
                // the scene first and then updates local state to redraw.
                SceneState.entries.forEach { item ->
                    LevelCell(
                        modifier = Modifier.weight(1f),
                        title = sceneLabel(item),
                        subtitle = sceneDesc(item),
                        selected = scene == item,
                        onClick = {
                            settings.setScene(item)
                            scene = item
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Recomputed on each recomposition, so it follows scene, toggle and frequency changes.
            // It also reads the clock and the stored send counter, and those are picked up only
            // when something else recomposes the panel.
            SectionLabel(quotaText(settings, scene, featureStates, frequency))
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Same pattern for the four Frequency entries.
                Frequency.entries.forEach { item ->
                    LevelCell(
                        modifier = Modifier.weight(1f),
                        title = freqLabel(item),
                        subtitle = freqDesc(item),
                        selected = frequency == item,
                        onClick = {
                            settings.setFrequency(item)
                            frequency = item
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Every row shares the same featureStates snapshot. The callback rebuilds the full map
            // from settings instead of patching one key, so the map matches what settings report
            // after the write.
            ChatMode.entries.forEach { feature ->
                ProactiveFeatureRow(featureStates, feature, settings) {
                    featureStates = buildFeatureStates(settings)
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Shows the range as HH:MM - HH:MM, and tapping either side opens its dialog. Nothing
            // here requires the start to be earlier than the end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                TimeText(quietStart) { showStartPicker = true }
                Text("-", color = AppColors.secondaryText())
                TimeText(quietEnd) { showEndPicker = true }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showWhitelist = true }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.digest_apps_title),
                    color = AppColors.text(),
                    fontSize = 14.sp,
                    modifier = Modifier.weight(1f)
                )
                Text(whitelistCount.toString(), color = AppColors.accent(), fontSize = 14.sp)
            }
        }
    }
    // setQuietTime takes both ends at once, so the start dialog saves the new start with the
    // current end, and the end dialog below does the reverse.
    if (showStartPicker) {
        QuietTimeInputDialog(
            title = stringResource(R.string.quiet_hours_start),
            initialMinutes = quietStart,
            onSave = { minutes ->
                settings.setQuietTime(minutes, quietEnd)
                quietStart = minutes
                showStartPicker = false
            },
            onDismiss = { showStartPicker = false },
        )
    }
    if (showEndPicker) {
        QuietTimeInputDialog(
            title = stringResource(R.string.quiet_hours_end),
            initialMinutes = quietEnd,
            onSave = { minutes ->
                settings.setQuietTime(quietStart, minutes)
                quietEnd = minutes
                showEndPicker = false
            },
            onDismiss = { showEndPicker = false },
        )
    }
    // onSaved both updates the shown count and closes the dialog, and onDismiss only closes it.
    if (showWhitelist) {
        DigestWhitelistDialog(
            onDismiss = { showWhitelist = false },
            onSaved = { count ->
                whitelistCount = count
                showWhitelist = false
            },
        )
    }
}

/**
 * Stateless: the caller owns the checked value, and the switch only reports the requested new
 * value through onCheckedChange.
 */
@Composable
private fun ProactiveToggleRow(title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    val sectionShape: RoundedCornerShape = AppColors.cardShape
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(sectionShape)
            .background(AppColors.surface())
            .border(1.dp, AppColors.border(), sectionShape)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = AppColors.text(), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(modifier = Modifier.height(2.dp))
            Text(subtitle, color = AppColors.secondaryText(), fontSize = 11.sp)
        }
        Spacer(modifier = Modifier.height(8.dp))
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = AppColors.onAccent(),
                checkedTrackColor = AppColors.accent(),
                uncheckedThumbColor = AppColors.secondaryText(),
                uncheckedTrackColor = AppColors.selectedSurface()
            )
        )
    }
}

/**
 * The text field starts from initialMinutes, so 1350 becomes "22:30". The error flag is set by a
 * failed submit and cleared by any edit.
 */
@Composable
private fun QuietTimeInputDialog(
    title: String,
    initialMinutes: Int,
    onSave: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    var valueText by remember { mutableStateOf(String.format("%02d:%02d", initialMinutes / 60, initialMinutes % 60)) }
    var isInvalid by remember { mutableStateOf(false) }

    // 接受 "HH:MM"、"HHMM"、"H:MM" 等写法，合法则回调分钟数
    fun submit() {
        // A full-width colon is normalized and every colon is removed, so "7:05" becomes "705" and
        // "22：30" becomes "2230". The last two characters are minutes and the rest are hours, so
        // "705" gives 7*60+5 = 425. Lengths other than 3 or 4, such as "7" or "12345", are
        // rejected, as are values out of range like "2460".
        val raw = valueText.trim().replace("：", ":").replace(":", "")
        val parsed = if (raw.length == 3 || raw.length == 4) {
            val h = raw.dropLast(2).toIntOrNull()
            val m = raw.takeLast(2).toIntOrNull()
            if (h != null && m != null && h in 0..23 && m in 0..59) h * 60 + m else null
        } else null
        // On bad input the dialog stays open with the error shown. onSave is the only way a value
        // leaves, and both callers close the dialog there.
        if (parsed == null) {
            isInvalid = true
        } else {
            onSave(parsed)
        }
    }

    AppText.dialog(
        onDismiss = onDismiss,
        title = title,
        icon = "\uD83C\uDF19",
        color = AppColors.warning(),
        content = {
            OutlinedTextField(
                value = valueText,
                onValueChange = {
                    valueText = it
                    isInvalid = false
                },
                singleLine = true,
                isError = isInvalid,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(android.R.string.cancel), color = AppColors.secondaryText())
                }
                TextButton(onClick = { submit() }) {
                    Text(stringResource(android.R.string.ok), color = AppColors.accent())
                }
            }
        },
    )
}

/**
 * Small secondary-colored caption, used for the quota line.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(text, color = AppColors.secondaryText(), fontSize = 12.sp)
}

/**
 * Formats minutes as zero-padded HH:MM, so 65 becomes "01:05", and makes the text a tappable chip.
 */
@Composable
private fun TimeText(minutes: Int, onClick: () -> Unit) {
    val text = String.format("%02d:%02d", minutes / 60, minutes % 60)
    Text(
        text,
        color = AppColors.accent(),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .clip(AppColors.chipShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
    )
}

/**
 * These mappings are exhaustive whens with no else branch, so adding a Frequency entry needs a
 * branch here and in freqLabel.
 */
@Composable
private fun freqDesc(frequency: Frequency): String = when (frequency) {
    Frequency.SILENT -> stringResource(R.string.frequency_silent_desc)
    Frequency.NORMAL -> stringResource(R.string.frequency_normal_desc)
    Frequency.ACTIVE -> stringResource(R.string.frequency_active_desc)
    Frequency.TOTAL -> stringResource(R.string.frequency_total_desc)
}

@Composable
private fun freqLabel(frequency: Frequency): String = when (frequency) {
    Frequency.SILENT -> stringResource(R.string.frequency_silent)
    Frequency.NORMAL -> stringResource(R.string.frequency_normal)
    Frequency.ACTIVE -> stringResource(R.string.frequency_active)
    Frequency.TOTAL -> stringResource(R.string.frequency_total)
}

/**
 * Checks run in order. A MUTE scene returns the muted text. IDLE_CHAT being off, or a cap of zero
 * or less for the passed frequency, returns the silent description. Otherwise the result is the
 * number of reminders that fit before the next quiet start, capped by today's remaining quota, or
 * the exhausted text when that number is 0.
 */
@Composable
private fun quotaText(
    settings: AppSettings,
    scene: SceneState,
    map: Map<ChatMode, Boolean>,
    frequency: Frequency,
): String {
    if (scene == SceneState.MUTE) return stringResource(R.string.start_dialog_quota_muted)
    val proactiveEnabled = map[ChatMode.IDLE_CHAT] == true
    if (!proactiveEnabled || frequency.sendCap <= 0) {
        return stringResource(R.string.frequency_silent_desc)
    }
    val now = System.currentTimeMillis()
    // The daily cap is read from the stored frequency in settings.
    val maxAllowed = settings.frequency().sendCap
    val lastKey = settings.prefs.getString("sent_all_date", null)
    val todayKey = LocalDate.now(settings.zone).format(settings.dateFormatter)
    // The stored counter counts only when its date key equals today's key in settings.zone, and
    // any other date counts as 0 sent. For example, a cap of 6 with 4 sent leaves 2, and 8 sent is
    // clamped to 0.
    val sentToday = if (lastKey == todayKey) settings.prefs.getInt("sent_all_count", 0) else 0
    val remaining = (maxAllowed - sentToday).coerceAtLeast(0)
    val count = if (remaining != 0) {
        val interval = settings.intervalMillis()
        // An interval of zero or Long.MAX_VALUE gives a count of 0, which shows the exhausted
        // text.
        if (interval > 0L && interval != Long.MAX_VALUE) {
            val startMinutes = settings.quietStartMinutes()
            val endMinutes = settings.quietEndMinutes()
            val zonedNow = ZonedDateTime.ofInstant(Instant.ofEpochMilli(now), settings.zone)
            // 距离下一次免打扰开始还有多久；已在免打扰内则为 0
            val waitMillis = if (!ReminderUtils.isInTimeRange(zonedNow.hour, zonedNow.minute, startMinutes, endMinutes)) {
                val localNow = ZonedDateTime.ofInstant(Instant.ofEpochMilli(now), settings.zone).toLocalDateTime()
                val startLocalTime = localNow.toLocalDate()
                    .atTime(startMinutes / 60, startMinutes % 60)
                // If today's start time is now or already past, the next start is tomorrow. At
                // 21:00 with a 22:00 start, the wait is one hour.
                val nextStart = if (!startLocalTime.isAfter(localNow)) startLocalTime.plusDays(1) else startLocalTime
                (nextStart.atZone(settings.zone).toInstant().toEpochMilli() - now).coerceAtLeast(0L)
            } else 0L
            // 免打扰开始前还能发出的提醒次数
            minOf(remaining, ((waitMillis + interval - 1) / interval).toInt())
        } else 0
    } else 0
    return if (count > 0) stringResource(R.string.start_dialog_quota_available, count)
    else stringResource(R.string.start_dialog_quota_exhausted)
}

@Composable
private fun sceneDesc(scene: SceneState): String = when (scene) {
    SceneState.CALM -> stringResource(R.string.settings_persona_scene_desc_calm)
    SceneState.FOOTPRINT -> stringResource(R.string.settings_persona_scene_desc_footprint)
    SceneState.GLOW -> stringResource(R.string.settings_persona_scene_desc_glow)
    SceneState.HERO_TIME -> stringResource(R.string.settings_persona_scene_desc_hero_time)
    SceneState.MUTE -> stringResource(R.string.settings_persona_scene_desc_mute)
}

@Composable
private fun sceneLabel(scene: SceneState): String = when (scene) {
    SceneState.CALM -> stringResource(R.string.settings_persona_scene_calm)
    SceneState.FOOTPRINT -> stringResource(R.string.settings_persona_scene_footprint)
    SceneState.GLOW -> stringResource(R.string.settings_persona_scene_glow)
    SceneState.HERO_TIME -> stringResource(R.string.settings_persona_scene_hero_time)
    SceneState.MUTE -> stringResource(R.string.settings_persona_scene_mute)
}

/**
 * A snapshot of each ChatMode's enabled flag. The panel uses it at start and after every toggle.
 */
internal fun buildFeatureStates(settings: AppSettings): Map<ChatMode, Boolean> {
    return ChatMode.entries.associateWith { feature ->
        settings.isFeatureEnabled(feature)
    }
}

/**
 * Uses the same gate as quotaText's second check. When IDLE_CHAT is on with a positive cap, it
 * describes the stored interval instead.
 */
@Composable
private fun idleChatHint(
    map: Map<ChatMode, Boolean>,
    frequency: Frequency,
    settings: AppSettings,
): String {
    val enabled = map[ChatMode.IDLE_CHAT] == true
    if (!enabled || frequency.sendCap <= 0) {
        return stringResource(R.string.frequency_silent_desc)
    }
    return intervalText(settings.intervalMillis())
}

/**
 * From one hour up, the interval rounds half up to whole hours, so 5400000 ms (90 min) becomes
 * (5400000+1800000)/3600000 = 2. Below an hour the minutes are truncated, so 150000 ms becomes 2
 * and anything under a minute becomes 0.
 */
@Composable
private fun intervalText(intervalMs: Long): String {
    return if (intervalMs >= 3600000L) {
        val hours = ((intervalMs + 1800000L) / 3600000L).toInt()
        stringResource(R.string.settings_proactive_frequency_hint_h, hours)
    } else {
        val minutes = (intervalMs / 60000L).toInt()
        stringResource(R.string.settings_proactive_frequency_hint, minutes)
    }
}
