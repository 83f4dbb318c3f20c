package app.agent

/** Ollama 单模型能力 */
data class OllamaCapabilities(val capabilities: List<String>, val contextLength: Int)
