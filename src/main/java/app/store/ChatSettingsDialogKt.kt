@file:JvmName("ChatSettingsDialogKt")

package app.store

import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.agent.LocalOllamaService
import app.chat.AiConfig
import app.chat.MultiStepCallback
import app.agent.ToolDispatcher
import app.glasses2.CxrLink
import app.hudtheme.HudThemeUtils
import app.model.ModelRegistry
import app.text.AppColors as ThemeColors
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.launch

@JvmField internal val imageMimeTypes = arrayOf("image/*")

@Composable
fun ChatSettingsDialog(app: LabApplication, onDismiss: () -> Unit, visible: Boolean) {
    val context = LocalContext.current
    // Reading app.cxrL may throw before the link exists. It is logged and treated as null, so
    // every later use is null-safe and the dialog still opens with empty fields and defaults.
    val cxrL: CxrLink? = try { app.cxrL } catch (e: Exception) { Log.e("ChatScreen", "cxrL not ready", e); null }
    val chatConfig = cxrL?.aiBridge?.currentConfig()
    val defaultChatConfig = cxrL?.aiBridge?.defaultConfig()
    // Each remembered value is read once, on first composition. Later changes elsewhere show up
    // only through the two reload effects below.
    val baseUrl = remember { mutableStateOf(chatConfig?.baseUrl ?: "") }
    val apiKey = remember { mutableStateOf(chatConfig?.apiKey ?: "") }
    val model = remember { mutableStateOf(chatConfig?.model ?: "") }
    val connected = remember { mutableStateOf(cxrL?.isReady() ?: false) }
    val imageInputEnabled = remember { mutableStateOf(app.chatImageInputEnabled) }
    val expandReasoningTimeline = remember { mutableStateOf(app.chatExpandTraceEnabled) }
    // Without a link the switch starts on.
    val autoConnect = remember { mutableStateOf(cxrL?.autoConnect() ?: true) }
    val quizInstruction = remember { mutableStateOf(defaultChatConfig?.quizInstruction ?: "") }
    // Same preference file and key as the reload at line 113. Without a link, local mode reads as
    // off.
    val useLocal = remember { mutableStateOf(cxrL?.let { (it.aiBridge.link as CxrLink).appContext.getSharedPreferences("chat_prefs", 0).getBoolean("ai_use_local", false) } ?: false) }
    // Only an exact "custom" mode counts; a null config gives false.
    val customMode = remember { mutableStateOf(chatConfig?.mode == "custom") }
    val localUrl = remember { mutableStateOf(cxrL?.localUrl() ?: "") }

    val showAdvanced = remember { mutableStateOf(false) }
    val showListDialog = remember { mutableStateOf(false) }
    val showMcpDialog = remember { mutableStateOf(false) }
    val showAgentDialog = remember { mutableStateOf(false) }
    val showRulesDialog = remember { mutableStateOf(false) }
    val showSkillsDialog = remember { mutableStateOf(false) }
    val showAiuiDialog = remember { mutableStateOf(false) }
    val showThemeDialog = remember { mutableStateOf(false) }
    val showKnowledgeDialog = remember { mutableStateOf(false) }
    val showMemoryDialog = remember { mutableStateOf(false) }
    val showProactiveDialog = remember { mutableStateOf(false) }
    val showLocalModelDialog = remember { mutableStateOf(false) }
    // remember keeps only the first value of visible, so a later change of the parameter does not
    // reopen the provider dialog.
    val showProviderDialog = remember { mutableStateOf(visible) }

    val scope = rememberCoroutineScope()
    val customImageOnGlass = remember {
        mutableStateOf(context.applicationContext.getSharedPreferences("glass_custom_image", android.content.Context.MODE_PRIVATE).getBoolean("enabled", false))
    }

    // Image picker for the custom glass image; the flag stays set while a pick is in flight.
    var pickerPendingFor by remember { mutableStateOf(false) }
    // The pending flag is cleared whether or not an image came back, so the label always returns
    // to "Select Image". A null uri sends nothing.
    val mediaLauncher = rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument()) { uri ->
        pickerPendingFor = false
        // The send runs in this composition's scope and is cancelled if the dialog leaves
        // composition.
        if (uri != null) scope.launch { sendCustomImageToGlass(context, uri) }
    }

    // Local mode talks to the loopback endpoint, cloud mode uses the edited fields.
    val previewConfig = if (useLocal.value) AiConfig(baseUrl = LocalOllamaService.baseUrl + "/v1", model = localUrl.value) else AiConfig(baseUrl = baseUrl.value, apiKey = apiKey.value, model = model.value)
    // The first list is resolved synchronously during composition; later configs update it only
    // through the effect below.
    val previewModels = remember { mutableStateOf(ModelRegistry.resolveWithDefaults(previewConfig, context)) }
    val applyResolved = remember { mutableStateOf(false) }
    // The effect restarts whenever previewConfig is unequal to its last key. A failed resolve
    // keeps the previous list.
    LaunchedEffect(previewConfig) {
        try { previewModels.value = ModelRegistry.resolveWithDefaults(previewConfig, context) }
        catch (_: Exception) {}
    }

    // Reload the local model settings once the local model dialog has been closed.
    val localDialogSeen = remember { mutableStateOf(false) }
    // The first launch of this effect happens on initial composition and is skipped through
    // localDialogSeen, so prefs are re-read only on a later change of the flag, and only when it
    // turns false.
    LaunchedEffect(showLocalModelDialog.value) {
        if (!localDialogSeen.value) {
            localDialogSeen.value = true
            return@LaunchedEffect
        }
        if (!showLocalModelDialog.value && cxrL != null) {
            useLocal.value = (cxrL.aiBridge.link as CxrLink).appContext.getSharedPreferences("chat_prefs", 0).getBoolean("ai_use_local", false)
            localUrl.value = cxrL.localUrl() ?: ""
        }
    }

    // Reload the cloud provider settings once the provider dialog has been closed.
    val providerDialogSeen = remember { mutableStateOf(false) }
    // The first launch is skipped the same way. When visible starts the provider dialog open,
    // closing it is the first real change and reloads all four fields.
    LaunchedEffect(showProviderDialog.value) {
        if (!providerDialogSeen.value) {
            providerDialogSeen.value = true
            return@LaunchedEffect
        }
        if (!showProviderDialog.value && cxrL != null) {
            val config = cxrL.aiBridge.currentConfig()
            baseUrl.value = config?.baseUrl ?: ""
            apiKey.value = config?.apiKey ?: ""
            model.value = config?.model ?: ""
            customMode.value = config?.mode == "custom"
        }
    }

    // Turning off the platform width lets fillMaxSize cover the whole window.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val btnMod = Modifier.padding(vertical = 12.dp)
        val btnShape = RoundedCornerShape(10.dp)
        val sectionHeader = @Composable { label: String ->
            Text(label, color = ThemeColors.textSecondary(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(ThemeColors.background()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item { Text("设置", color = ThemeColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }

            item { OutlinedTextField(baseUrl.value, { baseUrl.value = it }, label = { Text("Base URL") }, singleLine = true, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next), modifier = Modifier.fillMaxWidth()) }
            item { OutlinedTextField(apiKey.value, { apiKey.value = it }, label = { Text("API Key") }, singleLine = true, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next), modifier = Modifier.fillMaxWidth()) }
            // IME Done does the same as Save: only base URL, key and model are passed to
            // applyConfig, the image flag is stored, and the dialog closes.
            item { OutlinedTextField(model.value, { model.value = it }, label = { Text("Model") }, singleLine = true, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { cxrL?.aiBridge?.applyConfig(AiConfig(baseUrl = baseUrl.value, apiKey = apiKey.value, model = model.value)); app.chatImageInputEnabled = imageInputEnabled.value; onDismiss() }), modifier = Modifier.fillMaxWidth()) }

            // Auto connect is applied at once, not on Save.
            item { Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) { Text("Auto connect", color = ThemeColors.textPrimary(), fontSize = 13.sp); Switch(autoConnect.value, { v -> autoConnect.value = v; cxrL?.setAutoConnect(v) }) } }

            item { sectionHeader("GLASS") }
            // When connected, the tap disconnects. Otherwise it scans only if BLUETOOTH_SCAN is
            // already granted, and marks the state connected as soon as discovery starts. If the
            // permission is missing, it asks for both permissions and does not scan; the user taps
            // again after granting. A context that is not an Activity does nothing.
            item { SourceChip(if (connected.value) "Connected" else "Scan", true, btnMod.fillMaxWidth().background(if (connected.value) ThemeColors.textPrimary().copy(alpha = 0.15f) else ThemeColors.accent()).clip(btnShape), { if (connected.value) { cxrL?.disconnectBtClient(); connected.value = false } else { val act = context as? android.app.Activity; if (act != null && act.checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) { cxrL?.discoverDevices(); connected.value = true } else { act?.requestPermissions(arrayOf(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT), 1001) } } }) }

            item { sectionHeader("DISPLAY") }
            // These switches write through immediately; Save writes the image flag again.
            item { Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) { Text("图片输入", color = ThemeColors.textPrimary(), fontSize = 13.sp); Switch(imageInputEnabled.value, { v -> imageInputEnabled.value = v; app.chatImageInputEnabled = v }) } }
            item { Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) { Text("展开推理链", color = ThemeColors.textPrimary(), fontSize = 13.sp); Switch(expandReasoningTimeline.value, { v -> expandReasoningTimeline.value = v; app.chatExpandTraceEnabled = v }) } }
            // The switch does not write the "glass_custom_image" preference read at line 86.
            item { Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) { Text("自定义图片显示", color = ThemeColors.textPrimary(), fontSize = 13.sp); Switch(customImageOnGlass.value, { v -> MultiStepCallback(context, mediaLauncher, customImageOnGlass, 6).invoke(v) }) } }
            // Tapping while "..." is shown launches the picker again.
            item { Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) { Text("自定义图片选择", color = ThemeColors.textPrimary(), fontSize = 13.sp); Text(if (pickerPendingFor) "..." else "Select Image", color = ThemeColors.accent(), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.clickable { pickerPendingFor = true; mediaLauncher.launch(imageMimeTypes) }) } }
            item { SourceChip("Theme", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showThemeDialog.value = true }) }
            item { SourceChip("Proactive", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showProactiveDialog.value = true }) }

            item { sectionHeader("DEFAULT PROVIDER") }
            val enabledProviders = previewModels.value
            when {
                // The bar shows while the list is null or a refresh is running; an empty list gets
                // a message instead.
                enabledProviders == null || applyResolved.value -> item { Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), Alignment.Center) { LinearProgressIndicator(Modifier.fillMaxWidth(), color = ThemeColors.textPrimary(), trackColor = ThemeColors.textPrimary().copy(alpha = 0.15f)) } }
                enabledProviders.isEmpty() -> item { Text("No enabled providers", color = ThemeColors.textSecondary(), fontSize = 11.sp, modifier = Modifier.padding(vertical = 8.dp)) }
                else -> items(enabledProviders, key = { it }) { provider ->
                    val selected = provider == model.value
                    Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                        // Shows the part after the first slash, e.g. "openai/gpt-4o" shows
                        // "gpt-4o"; a string with no slash is shown whole.
                        Text(provider.substringAfter("/"), color = ThemeColors.textPrimary(), fontSize = 13.sp, modifier = Modifier.weight(1f))
                        // Picking a provider only changes the edited model; it is applied on Save
                        // or Done.
                        Row(Modifier.clickable { model.value = provider }.background(if (selected) ThemeColors.accent().copy(alpha = 0.15f) else ThemeColors.surface().copy(alpha = 0.3f)).clip(btnShape).padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(if (selected) "Default" else "Set", color = if (selected) ThemeColors.textPrimary() else ThemeColors.textSecondary(), fontSize = 11.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
            }
            // finally clears the busy flag even when resolving throws. The config used is the one
            // current at tap time.
            item { SourceChip("Refresh", true, btnMod.fillMaxWidth().clip(btnShape), { scope.launch { applyResolved.value = true; try { previewModels.value = ModelRegistry.resolveWithDefaults(previewConfig, context) } finally { applyResolved.value = false } } }) }
            item { SourceChip("+ 新建供应商", true, btnMod.fillMaxWidth().background(ThemeColors.accent().copy(alpha = 0.15f)).clip(btnShape), { showProviderDialog.value = true }) }
            // The label shows the local model once local mode is on.
            item { SourceChip(if (useLocal.value) localUrl.value else "Local", useLocal.value, btnMod.fillMaxWidth().clip(btnShape), { showLocalModelDialog.value = true }) }

            item { SourceChip("TOOLS & SERVERS", showAdvanced.value, Modifier.fillMaxWidth().clip(btnShape), { showAdvanced.value = !showAdvanced.value }) }
            // Advanced rows are added to the list only while expanded.
            if (showAdvanced.value) {
                item { SourceChip("Tools", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showListDialog.value = true }) }
                item { SourceChip("Servers", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showMcpDialog.value = true }) }
                item { SourceChip("Skills", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showSkillsDialog.value = true }) }
                item { SourceChip("Knowledge", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showKnowledgeDialog.value = true }) }
                item { SourceChip("Memory", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showMemoryDialog.value = true }) }
                item { SourceChip("Rules", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showRulesDialog.value = true }) }
                item { SourceChip("AIUI", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showAiuiDialog.value = true }) }
            }

            item { sectionHeader("MY AGENTS") }
            item { SourceChip("切换", true, Modifier.fillMaxWidth().padding(vertical = 8.dp).background(ThemeColors.surface()).clip(btnShape), { showAgentDialog.value = true }) }

            item { Spacer(Modifier.height(20.dp)) }
            // Save applies the edited cloud fields even while local mode is selected.
            item { Text("Save", color = ThemeColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth().clickable { cxrL?.aiBridge?.applyConfig(AiConfig(baseUrl = baseUrl.value, apiKey = apiKey.value, model = model.value)); app.chatImageInputEnabled = imageInputEnabled.value; onDismiss() }.background(ThemeColors.accent().copy(alpha = 0.15f)).clip(btnShape).padding(vertical = 14.dp)) }
            item { Spacer(Modifier.height(20.dp)) }
        }
    }

    // Sub-pages are composed outside the Dialog, and each clears only its own flag on close, so
    // more than one can be open at once.
    if (showAgentDialog.value) HudThemeUtils.agentSectionPage(app, { showAgentDialog.value = false })
    if (showRulesDialog.value) rulesManagePage(app, { showRulesDialog.value = false })
    if (showListDialog.value) showToolsManagePage(app, { showListDialog.value = false })
    if (showMcpDialog.value) McpServersPage(app, { showMcpDialog.value = false })
    if (showSkillsDialog.value) skillsManagePage(app, { showSkillsDialog.value = false })
    if (showKnowledgeDialog.value) KbManageDialog { showKnowledgeDialog.value = false }
    if (showMemoryDialog.value) memoryManagePage(app) { showMemoryDialog.value = false }
    if (showProactiveDialog.value) ProactivePanel { showProactiveDialog.value = false }
    if (showAiuiDialog.value) AiuiManagePage(app, { showAiuiDialog.value = false })
    if (showThemeDialog.value) themeManagePage({ showThemeDialog.value = false })
    if (showLocalModelDialog.value) localModelPage(app, { showLocalModelDialog.value = false })
    if (showProviderDialog.value) HudThemeUtils.providerManagePage(app, { showProviderDialog.value = false })
}

@Composable
private fun SourceChip(label: String, active: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val corner = 10
    // The chip clips before its own background and draws its border with the same 10 dp shape.
    Row(
        modifier
            .clip(RoundedCornerShape(corner.dp))
            .background(if (active) ThemeColors.accent() else ThemeColors.surface().copy(alpha = 0.6f))
            .border(1.dp, if (active) ThemeColors.accent() else ThemeColors.border(), RoundedCornerShape(corner.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 9.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        Text(
            text = label,
            color = if (active) ThemeColors.textPrimary() else ThemeColors.textSecondary(),
            fontSize = 13.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Medium
        )
    }
}

/**
 * The Tools page ([ToolsManagePage]): every tool the agent has, by device type, with its on/off
 * switch ([ToolDispatcher.isEnabled]); the input-method note shows while this app's keyboard is
 * the current one.
 */
@Composable
private fun showToolsManagePage(app: LabApplication, onDismiss: () -> Unit) {
    val metas = remember { ToolDispatcher.registry().toolMetas.filter { !it.hidden } }
    val toggles = remember { mutableStateOf(metas.associate { it.name to (ToolDispatcher.isEnabled(app, it.name) ?: true) }) }
    val hasIme = remember { android.provider.Settings.Secure.getString(app.contentResolver, android.provider.Settings.Secure.DEFAULT_INPUT_METHOD)?.startsWith(app.packageName + "/") == true }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ToolsManagePage(hasIme, app, onDismiss, toggles, metas.groupBy { it.category })
    }
}

/**
 * The head-gesture rules (app.glasses2.MotionRuleRegistry), as kept in the `motion_rules`
 * preferences: each with its gesture and tool, an on/off switch and a delete; the registry reads
 * them again when the glasses app opens (GlassAppCallback).
 */
@Composable
private fun rulesManagePage(app: LabApplication, onDismiss: () -> Unit) {
    val prefs = remember { app.getSharedPreferences("motion_rules", android.content.Context.MODE_PRIVATE) }
    val rules = remember { mutableStateOf(org.json.JSONArray(prefs.getString("rules", null) ?: "[]")) }
    fun save(next: org.json.JSONArray) {
        prefs.edit().putString("rules", next.toString()).apply()
        rules.value = next
    }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(ThemeColors.background()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item { Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Text("Rules", Modifier.weight(1f), color = ThemeColors.textPrimary(), fontSize = 16.sp, fontWeight = FontWeight.Bold); TextButton(onClick = onDismiss) { Text("Close", color = ThemeColors.accent()) } } }
            val list = rules.value
            if (list.length() == 0) item { Text("No rules yet", color = ThemeColors.textSecondary(), fontSize = 12.sp) }
            items((0 until list.length()).toList()) { i ->
                val rule = list.getJSONObject(i)
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(ThemeColors.surface()).padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                        Text(rule.optString("name").ifBlank { rule.optString("id") }, color = ThemeColors.textPrimary(), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        Text("${rule.optString("gesture")} → ${rule.optString("tool")}", color = ThemeColors.textSecondary(), fontSize = 11.sp)
                    }
                    Switch(rule.optBoolean("enabled", true), { v -> save(org.json.JSONArray(list.toString()).also { it.getJSONObject(i).put("enabled", v) }) })
                    TextButton(onClick = { save(org.json.JSONArray(list.toString()).also { it.remove(i) }) }) { Text("Delete", color = ThemeColors.accent(), fontSize = 12.sp) }
                }
            }
        }
    }
}
