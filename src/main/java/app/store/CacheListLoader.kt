/*
 * Builds the list of configured AI providers: it reads the live config, merges it into the saved
 * per-provider configs, publishes catalog/config pairs to itemsState, then launches background
 * jobs per config on scope without waiting for them.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat.AiConfig
import app.model.ModelCatalog
import app.model.ProviderConfig
import app.model.ProviderInfo2
import app.math.ProviderHelpers
import app.glasses2.CxrLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CacheListLoader(
    private val viewModel: CxrLink?,
    private val context: Context,
    private val selectedState: MutableState<AiConfig?>,
    private val itemsState: MutableState<List<Pair<ProviderInfo2, ProviderConfig>>>,
    private val scope: CoroutineScope,
    private val downloadState: MutableState<Map<String, String>>,
    private val installState: MutableState<Map<String, List<String>>>,
) {
    suspend fun load() {
        val live = viewModel?.aiConfig?.current()
        selectedState.value = live
        // Providers with no saved config or a blank key are skipped.
        val configs = buildList<ProviderConfig> {
            for (p in ModelCatalog.providers) {
                ProviderHelpers.loadProvider(context, p.id)
                    ?.takeIf { !it.apiKey.isBlank() }
                    ?.let { add(it) }
            }
        }.let { saved ->
            val cur = selectedState.value
            // The selected config is saved and added when its provider has no saved entry yet.
            if (cur != null &&
                !cur.apiKey.isBlank() &&
                ModelCatalog.findByName(cur.baseUrl)?.id?.let { id ->
                    saved.none { it.id == id }
                } != false
            ) {
                // The check above also passes when cur.baseUrl matches no provider; this lookup
                // then yields null and the saved list is kept unchanged.
                ModelCatalog.findByName(cur.baseUrl)?.id?.let { id ->
                    ProviderHelpers.saveProvider(context, ProviderConfig(id, cur.baseUrl, cur.apiKey, cur.model))
                    // The selection is saved first, so the next load finds it among the stored
                    // configs.
                    saved + ProviderConfig(id, cur.baseUrl, cur.apiKey, cur.model)
                } ?: saved
            } else saved
        }
        // Configs whose id is missing from the catalog are dropped here and skipped again in the
        // loop below.
        itemsState.value = configs.mapNotNull { cfg ->
            ModelCatalog.findById(cfg.id)?.let { it to cfg }
        }

        for (cfg in configs) {
            val provider = ModelCatalog.findById(cfg.id) ?: continue
            // Only hasBalance providers get a balance query, while every config with a catalog
            // entry gets the data job below.
            if (provider.hasBalance) scope.launch(Dispatchers.IO) {
                BalanceQuery(cfg, downloadState)(this)
            }
            scope.launch(Dispatchers.IO, block = LoadDataCoroutine(cfg, installState, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
