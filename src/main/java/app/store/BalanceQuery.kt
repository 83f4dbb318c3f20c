/*
 * Looks up the account balance for one provider and writes it, as display text, into a shared
 * state map keyed by provider id. The provider's base URL picks a catalog entry, and that entry's
 * kind picks the endpoint and JSON shape to read. The result is always written, even when nothing
 * is queried or the request fails: the entry then shows "--". Because the class is itself a
 * suspend function taking a CoroutineScope, it can be passed straight to code that launches such
 * blocks.
 */
package app.store

import androidx.compose.runtime.MutableState
import app.model.ModelCatalog
import app.model.ProviderConfig
import app.net.HttpClient
import app.logging.Logger
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class BalanceQuery(
    private val provider: ProviderConfig,
    private val balances: MutableState<Map<String, String>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val baseUrl = provider.baseUrl
        val key = provider.apiKey
        var balText: String? = null
        // A blank API key skips the network call entirely and leaves the "--" placeholder.
        if (!key.isBlank()) {
            val info = ModelCatalog.findProvider(baseUrl)
            // Providers missing from the catalog, and kinds other than the two handled below, also
            // end up as "--".
            if (info != null) {
                val kind = info.kind
                try {
                    if (kind == "deepseek") {
                        val root = baseUrl.trimEnd('/')
                        // Trailing slashes are trimmed before the suffix check, so "host/v1/" and
                        // "host/v1" both become "host/user/balance".
                        val url =
                            root.removeSuffix("/v1") + "/user/balance"
                        val resp = HttpClient.get(
                            url, connectTimeoutMs = 8000,
                            headers = mapOf(Pair("Authorization", "Bearer $key"))
                        )
                        val infos = JSONObject(resp).optJSONArray("balance_infos")
                        // Only the first balance entry is used; a missing or empty array leaves
                        // balText null.
                        val first = infos?.optJSONObject(0)
                        if (first != null) balText = ModelCatalog.formatBalance(
                            first.optString("currency", "CNY"),
                            first.optString("total_balance")
                        )
                    } else if (kind == "siliconflow") {
                        var root = baseUrl.trimEnd('/')
                        // Ensures exactly one "/v1" segment: "host" and "host/v1/" both become
                        // "host/v1/user/info".
                        if (!root.endsWith("/v1")) root += "/v1"
                        val resp =
                            HttpClient.get(
                                "$root/user/info",
                                connectTimeoutMs = 8000,
                                headers = mapOf(Pair("Authorization", "Bearer $key"))
                            )
                        val data = JSONObject(resp).optJSONObject("data")
                        if (data != null) balText = ModelCatalog.formatBalance(
                            "CNY",
                            data.optString("balance")
                        )
                    }
                } catch (e: Exception) {
                    // Network and JSON errors are only logged; balText stays null, so the entry
                    // still gets "--".
                    Logger.w("ProviderCatalog", "queryBalance($kind) failed: ${e.message}")
                }
            }
        }
        val text = balText ?: "--"
        // Assigning a new map, rather than mutating the old one, is what lets state observers see
        // the change; an existing entry for the same id is overwritten.
        balances.value = balances.value + Pair(provider.id, text)
    }
}
