package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.chat.AiConfig
import app.math.ProviderHelpers
import app.model.ModelRegistry
import app.model.ProviderConfig
import app.text.ComposeHelpers
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Save of the custom provider's form ([SaveSessionAction] variant 0): the model, endpoint and key
 * must be set and the endpoint must list its models; then the provider is stored as "custom",
 * applied to the chat, the form closed and [onSaved] run.
 */
class SaveSessionTask(
    private val context: Context,
    private val modelText: MutableState<String>,
    private val endpointText: MutableState<String>,
    private val keyText: MutableState<String>,
    private val savedIds: MutableState<Set<String>>,
    private val configState: MutableState<AiConfig?>,
    private val editingState: MutableState<Any?>,
    private val onSaved: () -> Any?,
    private val dialogVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val model = modelText.value.trim()
        val endpoint = endpointText.value.trim()
        val key = keyText.value.trim()
        if (model.isEmpty()) return ComposeHelpers.showToast(context, R.string.provider_model_required, context, 0)
        if (endpoint.isBlank() || key.isBlank()) return ComposeHelpers.showToast(context, R.string.provider_endpoint_key_required, context, 0)
        val reached = withContext(Dispatchers.IO) { runCatching { ModelRegistry.listModels(endpoint, key, model) } }
        reached.exceptionOrNull()?.let {
            Toast.makeText(context, context.getString(R.string.provider_custom_failed, it.message ?: it.toString()), Toast.LENGTH_SHORT).show()
            return
        }
        ProviderHelpers.saveProvider(context, ProviderConfig("custom", endpoint, key, model))
        savedIds.value = savedIds.value + "custom"
        val app = context.applicationContext as LabApplication
        if (app.hasCxrL()) {
            app.cxrL.applyConfig(AiConfig(endpoint, key, model, "custom", configState.value?.quizInstruction.orEmpty()))
            configState.value = app.cxrL.aiBridge.currentConfig()
        }
        editingState.value = null
        dialogVisible.value = false
        onSaved()
        Toast.makeText(context, context.getString(R.string.provider_saved, "Custom"), Toast.LENGTH_SHORT).show()
    }
}
