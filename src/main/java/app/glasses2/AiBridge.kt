package app.glasses2

import android.content.Context
import app.agent.LocalOllamaService
import app.chat.AiConfig
import app.model.ModelCatalog
import app.model.ModelRegistry
import com.belvidex.phone.app.LabApplication

/**
 * The chat's model connection, kept in the `chat_prefs` preferences of [link]: the cloud
 * provider the user set (base URL, key, model, mode, quiz instruction) and the local model,
 * which is used while local mode (`ai_use_local`) is on.
 */
class AiBridge(@JvmField val link: CxrLink) {

    private fun prefs() = link.appContext.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE)

    /** The cloud connection as saved; null when none of base URL, key and model is set. */
    fun currentConfig(): AiConfig? {
        val p = prefs()
        val base = p.getString(KEY_BASE, "").orEmpty()
        val key = p.getString(KEY_API_KEY, "").orEmpty()
        val model = p.getString(KEY_MODEL, "").orEmpty()
        if (base.isBlank() && key.isBlank() && model.isBlank()) return null
        return AiConfig(base, key, model, p.getString(KEY_MODE, "custom").orEmpty(), p.getString(KEY_QUIZ, "").orEmpty())
    }

    fun current(): AiConfig? = currentConfig()

    fun load(): AiConfig? = currentConfig()

    /** The cloud connection with the fallback provider's base URL and model for blank ones. */
    fun defaultConfig(): AiConfig {
        val saved = currentConfig()
        return AiConfig(
            saved?.baseUrl.orEmpty().ifBlank { ModelCatalog.fallback.defaultEndpoint },
            saved?.apiKey.orEmpty(),
            saved?.model.orEmpty().ifBlank { ModelCatalog.FALLBACK_MODEL },
            saved?.mode ?: "official",
            prefs().getString(KEY_QUIZ, "").orEmpty(),
        )
    }

    /** What the chat talks to now: the local model while local mode is on, else [defaultConfig]. */
    fun currentConnection(): AiConfig {
        val p = prefs()
        if (p.getBoolean(KEY_USE_LOCAL, false)) {
            return AiConfig(LocalOllamaService.baseUrl + "/v1", "", p.getString(KEY_LOCAL_MODEL, "").orEmpty(), "local")
        }
        return defaultConfig()
    }

    /** The local model last selected, or null. */
    fun localModel(): String? = prefs().getString(KEY_LOCAL_MODEL, null)

    /**
     * Makes [cfg] the chat's connection. A local one ([ModelRegistry.isLocalUrl]) selects its model
     * and turns local mode on, and the other loaded local models are unloaded; a cloud one is
     * saved and turns local mode off. A blank quiz instruction keeps the saved one.
     */
    fun applyConfig(cfg: AiConfig) {
        if (ModelRegistry.isLocalUrl(cfg.baseUrl)) {
            prefs().edit().putString(KEY_LOCAL_MODEL, cfg.model).putBoolean(KEY_USE_LOCAL, true).apply()
            (link.appContext.applicationContext as? LabApplication)?.startOllamaKeepAlive()
            Thread { unloadOthers(cfg.model) }.start()
            return
        }
        val e = prefs().edit()
            .putString(KEY_BASE, cfg.baseUrl)
            .putString(KEY_API_KEY, cfg.apiKey)
            .putString(KEY_MODEL, cfg.model)
            .putString(KEY_MODE, cfg.mode)
            .putBoolean(KEY_USE_LOCAL, false)
        if (cfg.quizInstruction.isNotBlank()) e.putString(KEY_QUIZ, cfg.quizInstruction)
        e.apply()
    }

    /** Makes the local model [name] the chat's connection ([applyConfig]). */
    fun selectModel(name: String) = applyConfig(AiConfig(LocalOllamaService.baseUrl + "/v1", "", name, "local"))

    /** Unloads every model the local server holds in memory but [keep]. */
    private fun unloadOthers(keep: String) {
        val loaded = runCatching { LocalOllamaService.loadedModels() }.getOrDefault(emptyList())
        for (other in loaded) if (other != keep) app.chat.ModelUnloadTask(other, 0).run()
    }

    companion object {
        const val KEY_BASE = "ai_base_url"
        const val KEY_API_KEY = "ai_api_key"
        const val KEY_MODEL = "ai_model"
        const val KEY_MODE = "ai_mode"
        const val KEY_QUIZ = "quiz_instruction"
        const val KEY_USE_LOCAL = "ai_use_local"
        const val KEY_LOCAL_MODEL = "ai_local_model"
    }
}
