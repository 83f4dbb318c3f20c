package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat.AiConfig
import app.glasses2.CxrLink
import app.hudtheme.HudThemeUtils
import app.math.ProviderHelpers
import app.model.ModelCatalog
import app.model.ProviderConfig
import app.model.ProviderInfo2
import app.text.AppColors
import com.belvidex.phone.app.LabApplication

/**
 * The provider page (chat settings → new provider): every catalog provider, those set up with
 * their balance and models; tapping one opens its form (key, endpoint, model) filled from what was
 * saved ([ItemSelectAction]). The key field fetches the models when it loses focus
 * ([FocusLostAction]); Save validates, stores and applies the provider ([SaveSessionAction]).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProviderManagePage(app: LabApplication, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val link: CxrLink? = if (app.hasCxrL()) app.cxrL else null
    // Work started here comes back to the main thread (its toasts need it).
    val scope = rememberCoroutineScope { kotlinx.coroutines.Dispatchers.Main }
    val configState = remember { mutableStateOf(link?.aiBridge?.currentConfig()) }
    val savedIds = remember { mutableStateOf(ModelCatalog.providers.filter { ProviderHelpers.loadProvider(context, it.id) != null }.map { it.id }.toSet()) }
    val saved = remember { mutableStateOf<List<Pair<ProviderInfo2, ProviderConfig>>>(emptyList()) }
    val balances = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val modelsById = remember { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
    val selectedId = remember { mutableStateOf<String?>(null) }
    val editing = remember { mutableStateOf<ProviderInfo2?>(null) }
    val formVisible = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val models = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val keyText = remember { mutableStateOf("") }
    val endpointText = remember { mutableStateOf("") }
    val modelText = remember { mutableStateOf("") }
    val keyFocused = remember { mutableStateOf<Boolean?>(null) }
    val keyMasked = remember { mutableStateOf(true) }

    val select = { info: ProviderInfo2 ->
        ItemSelectAction(false, info, selectedId, busy, context, models, keyText, endpointText, modelText, configState, savedIds).invoke()
        editing.value = info
        formVisible.value = true
    }

    // The saved providers, their balances and models, loaded again after each save.
    LaunchedEffect(savedIds.value) {
        CacheListLoader(link, context, configState, saved, scope, balances, modelsById).load()
    }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.fillMaxSize().background(AppColors.background()).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.provider_page_title), color = AppColors.textPrimary(), fontSize = 16.sp,
                    fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.provider_page_close), color = AppColors.accent()) }
            }
            Text(stringResource(R.string.provider_page_saved), color = AppColors.textSecondary(), fontSize = 11.sp)
            // The saved providers with their balances and models; a tapped model is applied and fills the form.
            if (link != null) ProviderPickSheet(saved, balances, modelsById, link, { id, model ->
                ModelCatalog.findById(id)?.let(select)
                modelText.value = model
            }, configState, onDismiss)

            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.provider_page_all), color = AppColors.textSecondary(), fontSize = 11.sp)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                for (info in ModelCatalog.providers) {
                    val selected = selectedId.value == info.id
                    Row(
                        Modifier.clip(RoundedCornerShape(10.dp))
                            .background(if (selected) AppColors.accent().copy(alpha = 0.18f) else AppColors.surface())
                            .clickable { select(info) }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ProviderAvatar(info.id, info.name, colorFor(info.id), 20.dp, 12.dp)
                        Spacer(Modifier.width(6.dp))
                        Text(info.name + if (info.id in savedIds.value) " ✓" else "", color = AppColors.textPrimary(), fontSize = 12.sp)
                    }
                }
            }

            val info = editing.value
            if (formVisible.value && info != null) {
                Spacer(Modifier.height(8.dp))
                Text(info.name, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                OutlinedTextField(
                    keyText.value, { keyText.value = it; models.value = emptyList() },
                    label = { Text("API Key") }, singleLine = true,
                    visualTransformation = ApiKeyVisualTransformation(keyMasked.value),
                    modifier = Modifier.fillMaxWidth().onFocusChanged(
                        FocusLostAction(info, keyFocused, keyText, models, busy, context, scope, endpointText, modelText))
                )
                OutlinedTextField(endpointText.value, { endpointText.value = it }, label = { Text("Base URL") }, singleLine = true,
                    modifier = Modifier.fillMaxWidth())
                OutlinedTextField(modelText.value, { modelText.value = it }, label = { Text("Model") }, singleLine = true,
                    modifier = Modifier.fillMaxWidth())
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(
                        onClick = { HudThemeUtils.submitAgentInput(context, keyText, busy, endpointText, modelText, models, info, scope) },
                        enabled = !busy.value
                    ) { ProviderActionLabel(models, busy)(this) }
                    Spacer(Modifier.weight(1f))
                    if (info.id in savedIds.value) TextButton(onClick = ChatActions(info, context, configState, savedIds, editing, formVisible)::invoke) {
                        Text(stringResource(R.string.provider_forget), color = AppColors.textSecondary(), fontSize = 12.sp)
                    }
                    TextButton(onClick = { keyMasked.value = !keyMasked.value }) {
                        Text(stringResource(if (keyMasked.value) R.string.provider_key_show else R.string.provider_key_hide), color = AppColors.textSecondary(), fontSize = 12.sp)
                    }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (m in models.value.filterIsInstance<String>()) {
                        Text(m, color = if (m == modelText.value) AppColors.accent() else AppColors.textPrimary(), fontSize = 12.sp,
                            modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(AppColors.surface())
                                .clickable { modelText.value = m }.padding(horizontal = 8.dp, vertical = 4.dp))
                    }
                }
                val save = remember(info, link) {
                    if (info.id == "custom") SaveSessionAction(context, modelText, endpointText, keyText, savedIds, configState, editing, formVisible, { selectedId.value = "custom" }, scope)
                    else SaveSessionAction(info, context, link, modelText, endpointText, keyText, savedIds, configState, editing, formVisible)
                }
                Text(
                    stringResource(R.string.provider_page_save), color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(AppColors.accent().copy(alpha = 0.15f))
                        .clickable { save.invoke() }.padding(vertical = 12.dp)
                )
            }
        }
    }
}
