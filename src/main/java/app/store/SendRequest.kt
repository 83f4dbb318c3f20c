package app.store

import androidx.compose.runtime.MutableState
import app.model.ModelRegistry
import app.model.ProviderInfo2

/**
 * Lists the models of the provider form's endpoint ([url], else [service]'s default) with the
 * typed key ([token], trimmed); [api] is the model typed. A failure comes back in the result.
 */
fun SendRequest(api: String, token: MutableState<String>, service: ProviderInfo2, url: MutableState<String>): Result<List<String>> =
    runCatching {
        ModelRegistry.listModels(url.value.trim().ifBlank { service.defaultEndpoint }, token.value.trim(), api)
    }
