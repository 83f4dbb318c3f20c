package app.agent

/**
 * The agent's shared toolkit instance ([SHARED]); the areas that use it (AIUI projects on the
 * glasses, the knowledge base) add their members here.
 */
class AgentToolkit {
    // models (issue 16)
    /** The first embedding model [baseUrl] answers with key [apiKey] ([app.store.ModelProbeTask]); null if none. */
    suspend fun detectEmbeddingModel(baseUrl: String, apiKey: String): String? = app.store.ModelProbeTask(baseUrl to apiKey).probe()

    companion object {
        @JvmField
        val SHARED = AgentToolkit()
    }
}
