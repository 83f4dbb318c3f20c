/*
 * Selects a provider and fills its key, endpoint and model fields, or clears the selection when
 * built with reset. A config stored through ProviderHelpers takes precedence. Otherwise a pending
 * AiConfig is adopted only when its base URL resolves to this provider, and a non-blank key taken
 * from it is persisted and recorded.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat.AiConfig
import app.math.ProviderHelpers
import app.model.ModelCatalog
import app.model.ProviderConfig
import app.model.ProviderInfo2

class ItemSelectAction(
    val reset: Boolean,
    val item: ProviderInfo2,
    val nameState: MutableState<String?>,
    val busyState: MutableState<Boolean>,
    val context: Context,
    val resultState: MutableState<List<Any?>>,
    val titleState: MutableState<String>,
    val valueState: MutableState<String>,
    val extraState: MutableState<String>,
    val pendingState: MutableState<AiConfig?>,
    val savedIdsState: MutableState<Set<String>>
) : () -> Unit {

    override fun invoke() {
        if (reset) {
            nameState.value = null
            busyState.value = false
            return
        }
        val id = item.id
        nameState.value = id
        resultState.value = emptyList()
        busyState.value = false
        val saved = ProviderHelpers.loadProvider(context, id)
        if (saved != null) {
            titleState.value = saved.apiKey
            // A stored config with a blank base URL falls back to the provider's default endpoint.
            valueState.value = if (saved.baseUrl.isBlank()) item.defaultEndpoint else saved.baseUrl
            extraState.value = saved.model
            return
        }
        // A pending config is only used when it belongs to the selected provider
        val pending = pendingState.value?.takeIf { ModelCatalog.findByBaseUrl(it.baseUrl)?.id == id }
        titleState.value = pending?.apiKey ?: ""
        // The assertions are reached only when pending and its base URL are non-null and
        // non-blank; otherwise the default endpoint is used.
        valueState.value = if (pending?.baseUrl.isNullOrBlank()) item.defaultEndpoint else pending!!.baseUrl!!
        extraState.value = pending?.model ?: ""
        if (!titleState.value.isBlank()) {
            ProviderHelpers.saveProvider(
                context,
                ProviderConfig(id, valueState.value, titleState.value, extraState.value)
            )
            // Adding to a set means selecting the same provider again leaves the saved ids
            // unchanged.
            savedIdsState.value = savedIdsState.value + id
        }
    }
}
