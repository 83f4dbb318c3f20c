package app.model

/**
 * Known model families and their capabilities, matched by model name with the family rules of
 * [RouteRules] (kinds 0–10) and [app.agent.TextMapper] (kinds 24–27, and its last kind: qwen);
 * [DEFAULT] when none matches.
 */
object PresetRegistry {
    private fun rule(kind: Int): (String) -> Boolean = { RouteRules(kind)(it) as Boolean }
    private fun textRule(kind: Int): (String) -> Boolean = { app.agent.TextMapper(kind)(it) as Boolean }

    /** Cloud families, in the order they are tried: the first that matches wins. */
    val presets: List<Preset> = listOf(
        Preset(rule(0), "gpt-4o", 131072, true, true, false),
        Preset(rule(1), "gpt", 16384, false, true, false),
        Preset(rule(2), "claude", 200000, true, true, false),
        Preset(rule(3), "gemini", 1048576, true, true, false),
        Preset(rule(4), "glm", 131072, null, true, false),
        Preset(rule(5), "moonshot-v1", 131072, false, true, false),
        Preset(rule(6), "kimi", 131072, null, true, false),
        Preset(rule(7), "grok", 131072, null, true, false),
        Preset(textRule(24), "deepseek-reasoner", 65536, false, true, false),
        Preset(rule(9), "deepseek-flash", 65536, false, true, true),
        Preset(rule(10), "deepseek", 65536, false, true, true),
        Preset(textRule(25), "doubao-thinking", 131072, null, true, false),
        Preset(textRule(26), "doubao-vision", 131072, true, true, false),
        Preset(textRule(27), "doubao", 131072, false, true, false),
        Preset(textRule(29), "qwen", 131072, null, true, true),
    )

    /** Families run as local models (Ollama) that declare nothing of their own. */
    val localPresets: List<Preset> = listOf(Preset(rule(8), "local", 8192, null, false, false))

    val DEFAULT = ModelCapabilities(0, true, null, true, false, CapabilitySource.PRESET)

    /** The first preset of [model]'s family: a local model's ([isLocal]) among the local families. */
    fun findPreset(model: String, baseUrl: String, isLocal: Boolean): ModelCapabilities? {
        val name = model.lowercase()
        val p = (if (isLocal) localPresets else presets).firstOrNull { it.match(name) } ?: return null
        return ModelCapabilities(p.contextWindow, p.tools, p.image, true, p.thinkingDisable, CapabilitySource.PRESET)
    }
}
