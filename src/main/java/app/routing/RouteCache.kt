package app.routing

import android.content.Context

/** Image-input capability found by probing a model, kept 7 days in the `llm_capability` prefs. */
object RouteCache {
    private const val TTL_MS = 7L * 24 * 3600 * 1000

    fun cacheKey(baseUrl: String, model: String): String = "img|" + baseUrl.trim().trimEnd('/').lowercase() + "|" + model.trim().lowercase()

    fun store(context: Context?, baseUrl: String, model: String, supportsImage: Boolean) {
        context?.applicationContext?.getSharedPreferences("llm_capability", 0)?.edit()
            ?.putString(cacheKey(baseUrl, model), "$supportsImage|${System.currentTimeMillis()}")?.apply()
    }

    /** The cached answer, or null when there is none or it is older than 7 days. */
    fun read(context: Context?, baseUrl: String, model: String): Boolean? {
        val raw = context?.applicationContext?.getSharedPreferences("llm_capability", 0)?.getString(cacheKey(baseUrl, model), null) ?: return null
        val at = raw.substringAfter('|').toLongOrNull() ?: return null
        return if (System.currentTimeMillis() - at > TTL_MS) null else raw.substringBefore('|').toBooleanStrictOrNull()
    }
}
