package app.agent

/**
 * The agent's shared toolkit instance ([SHARED]); the areas that use it (AIUI projects on the
 * glasses, the knowledge base) add their members here.
 */
class AgentToolkit {
    companion object {
        @JvmField
        val SHARED = AgentToolkit()
    }
}
