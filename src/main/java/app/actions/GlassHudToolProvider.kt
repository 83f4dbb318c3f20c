package app.actions

import android.content.Context
import android.util.Base64
import app.agent.DeviceType
import app.agent.ToolRisk
import app.bluetooth.BluetoothHelpers as ToolSchemas
import app.glasses2.HudDataHub
import app.glasses2.SceneDsl
import app.host.AppSupport
import app.hudtheme.HudThemeUtils
import org.json.JSONObject

/**
 * The glasses HUD as the agent and the theme page drive it: a scene (SceneDsl) goes up with its
 * theme's images (belvidex_hud_image, then belvidex_hud_scene) and becomes the applied theme; the
 * HUD is hidden or shown again (belvidex_hud_hide); the glasses drop the images they keep
 * (belvidex_hud_cache). Hidden is kept as "hidden" in the prefs "hud_themes_prefs".
 */
object GlassHudToolProvider : ToolProvider {

    override val toolNames: Set<String> = setOf("hud_show_scene", "hud_hide", "hud_clear_cache")

    override val tools: List<ToolEntry> = listOf(
        ToolEntry(
            name = "hud_show_scene", group = "glasses", category = DeviceType.GLASSES,
            displayNameRes = R.string.tool_hud_scene_label, descriptionRes = R.string.tool_hud_scene_desc,
            risk = ToolRisk.LOCAL_SIDE_EFFECT, requiresGlasses = true, statusText = "正在更新眼镜 HUD…",
            schema = ToolSchemas.buildToolSchema(
                name = "hud_show_scene",
                description = "把一个 HUD 场景（scene JSON：{\"v\":1,\"bg\":{...},\"scene\":[元素...]}）显示到眼镜上；给出 theme_name 时同时存为同名主题（主题库、定时规则按名字用它）。",
                paramsSchema = mapOf(
                    "type" to "object",
                    "properties" to mapOf(
                        "scene" to mapOf("type" to "string", "description" to "scene JSON 文本"),
                        "theme_name" to mapOf("type" to "string", "description" to "存为主题时的名字（可选）"),
                    ),
                    "required" to listOf("scene"),
                ),
            ),
        ),
        ToolEntry(
            name = "hud_hide", group = "glasses", category = DeviceType.GLASSES,
            displayNameRes = R.string.tool_hud_hide_label, descriptionRes = R.string.tool_hud_hide_desc,
            risk = ToolRisk.LOCAL_SIDE_EFFECT, requiresGlasses = true, statusText = null,
            schema = ToolSchemas.buildToolSchema(
                name = "hud_hide",
                description = "隐藏眼镜上的 HUD；已隐藏时重新显示。",
                paramsSchema = mapOf("type" to "object", "properties" to emptyMap<String, Any>()),
            ),
        ),
        ToolEntry(
            name = "hud_clear_cache", group = "glasses", category = DeviceType.GLASSES,
            displayNameRes = R.string.tool_hud_cache_label, descriptionRes = R.string.tool_hud_cache_desc,
            risk = ToolRisk.LOCAL_SIDE_EFFECT, requiresGlasses = true, statusText = null,
            schema = ToolSchemas.buildToolSchema(
                name = "hud_clear_cache",
                description = "清空眼镜缓存的 HUD 图片（主题图片显示不对时用）。",
                paramsSchema = mapOf("type" to "object", "properties" to emptyMap<String, Any>()),
            ),
        ),
    )

    override fun execute(context: Context, name: String, arguments: JSONObject): String = when (name) {
        "hud_show_scene" -> {
            val dsl = arguments.optString("scene")
            val themeName = arguments.optString("theme_name").trim()
            val theme = if (themeName.isEmpty()) null else runCatching { HudThemeUtils.saveHudTheme(context, themeName, dsl) }
                .getOrElse { return context.getString(R.string.hud_scene_invalid, it.message) }
            applyScene(context, dsl, theme?.themeId) ?: context.getString(R.string.hud_theme_applied, themeName.ifEmpty { "HUD" })
                .also { app.chat.ModelUnloadTask("hud://" + java.net.URLEncoder.encode(dsl, "UTF-8"), 1).run() }
        }
        "hud_hide" -> context.getString(if (hide(context)) R.string.hud_dialog_hidden_hint else R.string.hud_dialog_shown_hint)
        "hud_clear_cache" -> { clearCache(context); context.getString(R.string.hud_cache_cleared) }
        else -> throw IllegalArgumentException("unknown tool $name")
    }

    private fun prefs(context: Context) = context.getSharedPreferences("hud_themes_prefs", Context.MODE_PRIVATE)

    /**
     * Sends scene [dsl] with theme [themeId]'s images to the glasses; once they took it the theme
     * is the applied one (none for a scene of no theme) and the HUD shows. Returns why it did not
     * go up, or null.
     */
    @JvmStatic
    fun applyScene(context: Context, dsl: String, themeId: String?): String? {
        val images = themeId?.let { HudThemeUtils.loadThemeImages(context, it) }.orEmpty()
        runCatching { SceneDsl.parse(images.keys, dsl) }.exceptionOrNull()?.let { return context.getString(R.string.hud_scene_invalid, it.message) }
        for ((name, data) in images) {
            if (AppSupport.sendCommand("belvidex_hud_image", listOf("hud_image", "1", name, Base64.encodeToString(data, Base64.NO_WRAP))) != 0) {
                return context.getString(R.string.glasses2_not_connected)
            }
        }
        if (AppSupport.sendCommand("belvidex_hud_scene", listOf("hud_scene", "1", dsl)) != 0) return context.getString(R.string.glasses2_not_connected)
        prefs(context).edit().putString("active_id", themeId).putBoolean("hidden", false).apply()
        HudDataHub.setActiveScene(dsl)
        return null
    }

    /** The glasses drop the scene shown; no theme is applied then. The reason it failed, or null. */
    @JvmStatic
    fun clearScene(context: Context): String? {
        if (AppSupport.sendCommand("belvidex_hud_scene", listOf("hud_scene", "1", "")) != 0) return context.getString(R.string.glasses2_not_connected)
        prefs(context).edit().remove("active_id").apply()
        HudDataHub.setActiveScene(null)
        return null
    }

    /** Hides the HUD, or shows it when hidden; true when it is hidden now. */
    @JvmStatic
    fun hide(context: Context): Boolean {
        val hidden = !prefs(context).getBoolean("hidden", false)
        if (AppSupport.sendCommand("belvidex_hud_hide", listOf("hud_hide", "1", if (hidden) "1" else "0")) != 0) return !hidden
        prefs(context).edit().putBoolean("hidden", hidden).apply()
        return hidden
    }

    /** Has the glasses drop the HUD images they keep. */
    @JvmStatic
    fun clearCache(context: Context) {
        AppSupport.sendCommand("belvidex_hud_cache", listOf("hud_cache", "1", "clear"))
    }
}
