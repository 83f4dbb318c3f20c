package app.model

import java.math.RoundingMode

/**
 * A provider the app knows: [id] (also its kind of API, [kind]), the [name] it shows,
 * [defaultEndpoint] (an OpenAI-style base URL) and whether its balance can be asked ([hasBalance]).
 */
class ProviderInfo2(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val kind: String,
    @JvmField val defaultEndpoint: String,
    @JvmField val hasBalance: Boolean = false,
) {
    /** The name shown in toasts. */
    @JvmField val displayName: String = name
    /** A provider with a balance shows it beside its name. */
    @JvmField val showDescription: Boolean = hasBalance
}

/** The providers of the provider page and the quick pick, in their order on screen. */
object ModelCatalog {
    /**
     * The fallback provider's endpoint, used for a blank base URL: a setting, so a run can point it
     * at a server on this machine.
     */
    @JvmStatic var fallbackEndpoint: String = "https://api.deepseek.com"

    /** The first provider is the fallback. */
    @JvmStatic val providers: List<ProviderInfo2>
        get() = listOf(
            ProviderInfo2("deepseek", "DeepSeek", "deepseek", fallbackEndpoint, true),
            ProviderInfo2("siliconflow", "SiliconFlow", "siliconflow", "https://api.siliconflow.cn/v1", true),
            ProviderInfo2("moonshot", "Moonshot", "moonshot", "https://api.moonshot.cn/v1"),
            ProviderInfo2("dashscope", "DashScope", "dashscope", "https://dashscope.aliyuncs.com/compatible-mode/v1"),
            ProviderInfo2("zhipu", "Zhipu", "zhipu", "https://open.bigmodel.cn/api/paas/v4"),
            ProviderInfo2("openai", "OpenAI", "openai", "https://api.openai.com/v1"),
            ProviderInfo2("custom", "Custom", "custom", ""),
        )

    /** The provider used when no base URL is set, and its model. */
    @JvmStatic val fallback: ProviderInfo2 get() = providers.first()
    const val FALLBACK_MODEL = "deepseek-chat"

    fun findById(id: String?): ProviderInfo2? = providers.firstOrNull { it.id == id }

    /** The provider whose default endpoint is on [baseUrl]'s host; a blank or unknown host gives null. */
    fun findProvider(baseUrl: String?): ProviderInfo2? {
        val host = host(baseUrl ?: return null)
        if (host.isEmpty()) return null
        return providers.firstOrNull { host(it.defaultEndpoint) == host }
    }

    fun findByBaseUrl(baseUrl: String?): ProviderInfo2? = findProvider(baseUrl)

    fun findByName(baseUrl: String?): ProviderInfo2? = findProvider(baseUrl)

    /** "¥12.50" for CNY, "$3.00" for USD, "12.50 EUR" otherwise; text that is no number is kept. */
    fun formatBalance(currency: String, amount: String): String {
        val value = amount.trim().toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toPlainString() ?: amount.trim()
        return when (currency.uppercase()) {
            "CNY" -> "¥$value"
            "USD" -> "$$value"
            else -> "$value $currency"
        }
    }

    private fun host(url: String): String =
        url.trim().lowercase().substringAfter("://").substringBefore('/')
}
