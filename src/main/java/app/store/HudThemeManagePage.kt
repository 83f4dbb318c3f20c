/*
 * Builds the Compose screens for managing HUD themes. The main one is a full-width dialog listing
 * installed themes, with import, delete confirmation, a scene preview and an entry point to
 * scheduling. Next to it sit a scheduler dialog for ambient rules and an editor for a single rule.
 * State lives in remembered MutableState holders that each composable creates and passes down. The
 * conditional dialogs appear when a holder becomes non-null or true. After every change, the theme
 * list, the active id and the rules are read again from HudThemeUtils, SharedPreferences or
 * HudThemeScheduler instead of being patched in place.
 */
@file:JvmName("HudThemeManagePageKt")
@file:JvmMultifileClass

package app.store

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.R
import app.text.AppColors
import app.hudtheme.HudThemeUtils
import app.glasses2.AmbientRule
import app.glasses2.HudScene
import app.glasses2.HudThemeScheduler
import app.glasses2.SceneDsl
import app.glasses2.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * deletingState serves as the busy flag for both deleting and importing. A non-null confirmTarget
 * opens the delete confirmation, a non-null confirmMapTarget opens the preview, and
 * showSchedulerState opens the scheduler.
 */
@Composable
fun themeManagePage(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The list is read once, when the page first enters composition. Later changes show up only
    // through the explicit reassignments below.
    val themesState = remember { mutableStateOf(HudThemeUtils.listHudThemes(context)) }
    val deletingState = remember { mutableStateOf(false) }
    val confirmTarget = remember { mutableStateOf<Theme?>(null) }

    // The value is null when "hud_themes_prefs" has no "active_id". It is read again after a
    // successful delete, so the shown active theme follows whatever the preferences hold at that
    // point.
    val activeIdState = remember {
        mutableStateOf(context.getSharedPreferences("hud_themes_prefs", Context.MODE_PRIVATE).getString("active_id", null))
    }

    val confirmMapTarget = remember { mutableStateOf<Theme?>(null) }
    val showSchedulerState = remember { mutableStateOf(false) }

    // Remembered so that one formatter using the device locale, with a year-month-day and 24-hour
    // pattern, is reused across recompositions.
    val dateFormatter = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }

    // A picked file is imported (CopyUriToCacheJob), and deletingState stays true until the list
    // is reloaded.
    val launcher = rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { CopyUriToCacheJob(context, uri, deletingState, themesState).run() }
    }

    // usePlatformDefaultWidth = false lets the content size itself past the platform's default
    // dialog width.
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        HudThemeContent(
            navigator = launcher,
            onBackClick = onBack,
            isLoading = deletingState,
            hudSelection = showSchedulerState,
            themes = themesState,
            context = context,
            selectedTheme = confirmMapTarget,
            dateFormat = dateFormatter,
            themeManager = scope,
            selectedName = activeIdState,
            pendingDelete = confirmTarget
        )
    }

    // Reading the holder into a local val keeps the Delete and message lambdas tied to the same
    // theme even if confirmTarget is cleared later.
    val target = confirmTarget.value
    if (target != null) {
        AlertDialog(
            onDismissRequest = { confirmTarget.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        deletingState.value = true
                        scope.launch {
                            // The delete runs in the composition's coroutine scope, and its
                            // Boolean result decides which branch below runs.
                            val success = HudThemeUtils.deleteLocalHudTheme(context, target.themeId)

                            // The nested launch queues the UI updates as a separate coroutine in
                            // the same scope.
                            scope.launch {
                                // On success, the list and active id are reloaded and the dialog
                                // closes. On failure, confirmTarget is left set, so the dialog
                                // stays open for another try or Cancel.
                                if (success) {
                                    Toast.makeText(context, context.getString(R.string.hud_theme_deleted_toast), Toast.LENGTH_SHORT).show()
                                    themesState.value = HudThemeUtils.listHudThemes(context)
                                    activeIdState.value = context.getSharedPreferences("hud_themes_prefs", Context.MODE_PRIVATE)
                                        .getString("active_id", null)
                                    confirmTarget.value = null
                                } else {
                                    Toast.makeText(context, context.getString(R.string.hud_theme_delete_failed_toast), Toast.LENGTH_SHORT).show()
                                }
                                // The flag is reset in both branches, which enables the Delete
                                // button again.
                                deletingState.value = false
                            }
                        }
                    },
                    enabled = !deletingState.value
                ) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmTarget.value = null }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.hud_theme_delete_confirm_title)) },
            text = { Text(stringResource(R.string.hud_theme_delete_confirm_message, target.themeName)) }
        )
    }

    // Read once per composition, so the parse and the dialog below use the same theme.
    val mapTarget = confirmMapTarget.value
    if (mapTarget != null) {
        // Parse failures leave the preview without a scene
        val scene: HudScene? = remember(mapTarget.themeId) {
            runCatching { SceneDsl.parse(emptySet(), mapTarget.dsl) }.getOrNull()
        }
        Dialog(
            onDismissRequest = { confirmMapTarget.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // HudThemeItemContent returns a composable lambda, and the trailing () invokes it
            // right here inside the dialog.
            HudThemeItemContent(confirmMapTarget, mapTarget, scene)()
        }
    }

    // The scheduler receives only theme names taken from the current list, so names reflect the
    // list as of the last reload.
    if (showSchedulerState.value) {
        HudThemeSchedulerDialog(
            themeNames = themesState.value.map { it.themeName },
            onDismiss = { showSchedulerState.value = false }
        )
    }
}

/**
 * Persisted scheduler state is loaded once per dialog. editingState being non-null opens
 * HudRuleEditor for that rule, and editingIsNewState is passed both to the content as showEditor
 * and to the editor as showCancel.
 */
@Composable
fun HudThemeSchedulerDialog(themeNames: List<String>, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Defaults to false when "hud_theme_scheduler_prefs" has no "enabled" entry.
    val enabledState = remember {
        mutableStateOf(context.getSharedPreferences("hud_theme_scheduler_prefs", Context.MODE_PRIVATE).getBoolean("enabled", false))
    }
    val rules = remember { mutableStateOf(HudThemeScheduler.loadRules(context)) }
    val editingState = remember { mutableStateOf<AmbientRule?>(null) }
    val editingIsNewState = remember { mutableStateOf(false) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ThemeSchedulerContent(
            onDismiss = onDismiss,
            context = context,
            schedulerEnabled = enabledState,
            themes = themeNames,
            rules = rules,
            editingRule = editingState,
            showEditor = editingIsNewState
        )
    }

    val editing = editingState.value
    // Both callbacks write through HudThemeScheduler and then reload the full rule list, so the
    // dialog shows what was stored rather than an edited copy, and then close the editor.
    if (editing != null) {
        HudRuleEditor(
            rule = editing,
            showCancel = editingIsNewState.value,
            themeNames = themeNames,
            onDismiss = { editingState.value = null },
            onSave = {
                HudThemeScheduler.addOrReplace(context, it)
                rules.value = HudThemeScheduler.loadRules(context)
                editingState.value = null
            },
            onDelete = {
                HudThemeScheduler.remove(context, it.id)
                rules.value = HudThemeScheduler.loadRules(context)
                editingState.value = null
            }
        )
    }
}

/**
 * The editor copies the rule into local state remembered without keys, so edits persist across
 * recompositions but are not reset if a different rule is passed while it stays open. The save
 * button receives all these holders along with the original rule.
 */
@Composable
fun HudRuleEditor(
    rule: AmbientRule,
    showCancel: Boolean,
    themeNames: List<String>,
    onDismiss: () -> Unit,
    onSave: (AmbientRule) -> Unit,
    onDelete: (AmbientRule) -> Unit
) {
    val context = LocalContext.current
    val theme = remember { mutableStateOf(rule.themeName) }
    val type = remember { mutableStateOf(rule.kind) }
    // Start and end times are filled from the rule's minutes only when kind is "time". Otherwise
    // they default to 22:00 and 07:00, so switching a rule to time has a ready window.
    val startHHmm = remember { mutableStateOf(if (rule.kind == "time") HudThemeScheduler.formatMinutes(rule.startMin) else "22:00") }
    val endHHmm = remember { mutableStateOf(if (rule.kind == "time") HudThemeScheduler.formatMinutes(rule.endMin) else "07:00") }
    // An empty cond falls back to "ai_state:busy" so the event chooser always starts with a
    // value.
    val chosenEventType = remember { mutableStateOf(if (rule.cond.isEmpty()) "ai_state:busy" else rule.cond) }
    // Starts as null for every rule, since nothing from the rule is loaded into it.
    val photoTarget = remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            RuleEditorButton(
                context = context,
                rule = rule,
                onSave = onSave,
                theme = theme,
                type = type,
                startHHmm = startHHmm,
                photoTarget = photoTarget,
                chosenEventType = chosenEventType,
                endHHmm = endHHmm
            )
        },
        dismissButton = { RuleEditorButtons(showCancel, onDelete, rule, onDismiss) },
        title = { Text(stringResource(R.string.hud_rule_editor_title)) },
        text = { HudRuleEditorContent(themeNames, type, theme, startHHmm, endHHmm, chosenEventType, photoTarget) }
    )
}

/**
 * Reloads the list in the given scope and calls onDone only after themesState has been assigned,
 * so callers can clear a busy flag once the new list is in place.
 */
fun reloadThemes(scope: CoroutineScope, themesState: MutableState<List<Theme>>, context: Context, onDone: () -> Unit) {
    scope.launch {
        themesState.value = HudThemeUtils.listHudThemes(context)
        onDone()
    }
}
