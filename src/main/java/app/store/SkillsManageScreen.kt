@file:JvmName("SkillsManageScreen")

package app.store

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.agent.ParsedSkill
import app.agent.SkillInstaller
import app.agent.SkillMarkdown
import app.agent.SkillMeta
import app.agent.SkillRepository
import app.text.AppColors
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The skill the editor opens with; set by [onEditSkill], taken when the editor opens. */
private var skillToEdit: ParsedSkill? = null

/**
 * The Skills page (chat settings → TOOLS & SERVERS → Skills): [SkillsManageContent] in a
 * full-screen dialog, with the skill editor, the delete confirmation, the file picker of Import
 * and the install-from-link dialog.
 */
@Composable
fun skillsManagePage(app: LabApplication, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val skills = remember { mutableStateOf(SkillRepository.loadSkills(context)) }
    val skillsOn = remember { mutableStateOf(SkillRepository.isSkillsEnabled(context)) }
    val editorOpen = remember { mutableStateOf(false) }
    val creating = remember { mutableStateOf(false) }
    val sortState = remember { mutableStateOf(false) }
    val removeState = remember { mutableStateOf<SkillMeta?>(null) }
    val updating = remember { mutableStateOf(false) }
    val urlOpen = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { importUriAndToast(context, uri, skills) }
    }
    val content = remember(context, scope) {
        SkillsManageContent({ refreshSkills(context, skills) }, context, skillsOn, launcher, editorOpen, creating, sortState, skills, scope, removeState, updating)
    }
    Dialog(onDismissRequest = onBack, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box {
            content.Content()
            TextButton(onClick = { urlOpen.value = true }, modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp)) {
                Text(stringResource(R.string.skill_import_url), color = AppColors.accent(), fontSize = 12.sp)
            }
        }
    }
    if (editorOpen.value) {
        val draft = remember { (if (creating.value) null else skillToEdit).also { skillToEdit = null } }
        val nameState = remember { mutableStateOf(draft?.name.orEmpty()) }
        val promptState = remember { mutableStateOf(draft?.description.orEmpty()) }
        val bodyState = remember { mutableStateOf(draft?.body.orEmpty()) }
        val saving = remember { mutableStateOf(false) }
        Dialog(onDismissRequest = { editorOpen.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            SkillEditDialog(context, nameState, saving, promptState, bodyState, { editorOpen.value = false }, { refreshSkills(context, skills) }).Content()
        }
    }
    removeState.value?.let { skill ->
        AlertDialog(
            onDismissRequest = { removeState.value = null },
            text = { Text(stringResource(R.string.skill_delete_confirm, skill.name)) },
            confirmButton = {
                TextButton(onClick = {
                    removeState.value = null
                    SkillRepository.delete(context, skill)
                    refreshSkills(context, skills)
                }) { Text(stringResource(R.string.action_delete)) }
            },
            dismissButton = { TextButton(onClick = { removeState.value = null }) { Text(stringResource(R.string.action_cancel)) } },
        )
    }
    if (urlOpen.value) {
        val urlState = remember { mutableStateOf("") }
        val importing = remember { mutableStateOf(false) }
        val message = remember { mutableStateOf<String?>(null) }
        Dialog(onDismissRequest = { urlOpen.value = false }) {
            SkillUrlImportContent({ urlOpen.value = false }, urlState, importing, message, context, scope) { refreshSkills(context, skills) }
        }
    }
}

/** The master switch: whether the agent may use skills. */
fun onSkillsSwitchChanged(context: Context, checkedState: MutableState<Boolean>, checked: Boolean) {
    SkillRepository.setSkillsEnabled(context, checked)
    checkedState.value = checked
}

/** One of the page's action buttons, sharing the row's width. */
@Composable
fun entryButton(scope: RowScope, label: String, onClick: () -> Unit) {
    with(scope) {
        OutlinedButton(onClick = onClick, modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp)) {
            Text(label, fontSize = 12.sp, color = AppColors.textPrimary(), maxLines = 1)
        }
    }
}

/** A skill's row: name and description, its switch, and edit, delete and (bundled skills) update. */
@Composable
fun skillRow(name: String, desc: String, enabled: Boolean, onToggle: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit, disabledHint: (() -> Unit)?) {
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                TitleSubtitleContent(SkillMeta(name, name, desc, enabled))
            }
            Switch(
                checked = enabled,
                onCheckedChange = { onToggle() },
                colors = SwitchDefaults.colors(checkedTrackColor = AppColors.accent(), uncheckedTrackColor = AppColors.trackUnchecked()),
            )
        }
        Row {
            TextButton(onClick = onEdit) { Text(stringResource(R.string.edit), fontSize = 12.sp, color = AppColors.accent()) }
            TextButton(onClick = onDelete) { Text(stringResource(R.string.action_delete), fontSize = 12.sp, color = AppColors.error()) }
            if (disabledHint != null) {
                TextButton(onClick = disabledHint) { Text(stringResource(R.string.skill_update), fontSize = 12.sp, color = AppColors.accent()) }
            }
        }
    }
}

/** Switches [skill] on or off and shows the list again. */
fun onToggleSkill(skill: SkillMeta, context: Context, skills: MutableState<List<SkillMeta>>) {
    SkillRepository.setEnabled(context, skill.name, !skill.enabled)
    refreshSkills(context, skills)
}

/** Opens the editor on [skill]'s name, description and body. */
fun onEditSkill(skill: SkillMeta, context: Context, confirmState: MutableState<Boolean>, selectedState: MutableState<Boolean>) {
    skillToEdit = SkillRepository.read(context, skill.name)
    selectedState.value = false
    confirmState.value = true
}

/** Updates the bundled [skill] from its upstream source ([OfficialSkillSync]), one update at a time. */
fun onUpdateSkill(repository: CoroutineScope, actionState: MutableState<Boolean>, context: Context, skill: SkillMeta, skills: MutableState<List<SkillMeta>>) {
    val saving = actionState
    // Clicks are ignored while saving is true, so only one save runs at a time.
    if (!saving.value) {
        saving.value = true
        repository.launch { SaveResultToast(context, skill, saving, skills) }
    }
}

/**
 * The editor's Save: installs the skill built from the three fields; on success toasts its name
 * and runs [saveAction] then [dismissAction], else toasts the installer's message.
 */
fun saveSkill(context: Context, isSaving: MutableState<Boolean>, nameState: MutableState<String>, promptState: MutableState<String>,
              bodyState: MutableState<String>, saveAction: () -> Unit, dismissAction: () -> Unit) {
    // The install runs synchronously on the calling thread, with isSaving true for its
    // duration.
    isSaving.value = true
    val installResult = SkillInstaller.install(context, SkillMarkdown.buildFrontmatter(nameState.value, promptState.value, bodyState.value))
    isSaving.value = false
    if (installResult.success) {
        // On success, saveAction runs before dismissAction.
        Toast.makeText(context, context.getString(R.string.skill_installed, installResult.skillName ?: ""), Toast.LENGTH_SHORT).show()
        saveAction()
        dismissAction()
    } else {
        // Failures use Toast.LENGTH_LONG with the installer's message.
        Toast.makeText(context, installResult.message, Toast.LENGTH_LONG).show()
    }
}

/**
 * Install-from-link's confirm: ignores blank input and repeat clicks; shows the sending status,
 * then fetches and installs ([LoadStringCoroutine]) and shows the result in [statusState].
 */
fun startSkillUrlImport(context: Context, scope: CoroutineScope, inputState: MutableState<String>, busyState: MutableState<Boolean>,
                        statusState: MutableState<String?>, onDone: () -> Unit) {
    val text = inputState.value.trim()
    // Input that is empty or only whitespace is ignored. The trimmed text is what gets
    // sent.
    if (text.length != 0) {
        if (!busyState.value) {
            // The busy flag is raised before the coroutine starts, so a repeat click
            // cannot send the same prompt twice.
            busyState.value = true
            statusState.value = context.getString(R.string.chat_sending)
            @Suppress("UNCHECKED_CAST")
            scope.launch { LoadStringCoroutine(onDone, context, text, busyState, statusState as MutableState<String>)() }
        }
    }
}

/** Reads the installed skills into [state]. */
@Suppress("UNCHECKED_CAST")
fun refreshSkills(context: Context, state: MutableState<*>) {
    (state as MutableState<List<SkillMeta>>).value = SkillRepository.loadSkills(context)
}

/** The installed skills. */
fun loadSkills(): List<SkillMeta> = SkillRepository.loadSkills(LabApplication.getInstance())
