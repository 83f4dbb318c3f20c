package app.model

/** Known model families and their capabilities, matched by model name; [DEFAULT] when none matches. */
object PresetRegistry {
    val presets: List<Preset> = listOf(
        Preset({ it.contains("deepseek-reasoner") }, "deepseek-reasoner", 65536, false, true, false),
        Preset({ it.contains("deepseek") }, "deepseek", 65536, false, true, true),
        Preset({ it.contains("qwen") && it.contains("vl") }, "qwen-vl", 32768, true, true, false),
        Preset({ it.contains("qwen") }, "qwen", 131072, false, true, true),
        Preset({ it.contains("glm") && it.contains("v") }, "glm-v", 8192, true, true, false),
        Preset({ it.contains("glm") }, "glm", 131072, false, true, false),
        Preset({ it.contains("moonshot") || it.contains("kimi") }, "moonshot", 131072, null, true, false),
        Preset({ it.contains("gpt-4o") || it.contains("gpt-4.1") }, "gpt-4o", 131072, true, true, false),
        Preset({ it.contains("claude") }, "claude", 200000, true, true, false),
    )

    val DEFAULT = ModelCapabilities(0, true, null, true, false, CapabilitySource.PRESET)

    /** The first preset whose family matches [model]; a local model (Ollama) is left to its own metadata. */
    fun findPreset(model: String, baseUrl: String, isLocal: Boolean): ModelCapabilities? {
        if (isLocal) return null
        val name = model.lowercase()
        val p = presets.firstOrNull { it.match(name) } ?: return null
        return ModelCapabilities(p.contextWindow, p.tools, p.image, true, p.thinkingDisable, CapabilitySource.PRESET)
    }
}
