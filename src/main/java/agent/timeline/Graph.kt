package agent.timeline

/**
 * Timeline graph.
 * @property nodes Graph nodes.
 * @property edges Graph edges.
 * @property shadowedCount Number of shadowed rows.
 * @property cutCount Number of cut rows.
 */
data class Graph(
    val nodes: List<Node>,
    val edges: List<Edge>,
    val shadowedCount: Int,
    val cutCount: Int,
) {
    /** Tool_call nodes lacking a matching tool_result. */
    fun unresolvedToolCalls(): List<Node> {
        // Results with a null callId match nothing and are dropped.
        val resultIds = nodes
            .filter { it.kind == NodeKind.TOOL_RESULT }
            .mapNotNull { it.callId }
            .toSet()
        // Calls with a null callId are never reported, and order follows nodes. For example, calls
        // a and b with only result a give [b].
        return nodes
            .filter { it.kind == NodeKind.TOOL_CALL && it.callId != null && it.callId !in resultIds }
    }
}
