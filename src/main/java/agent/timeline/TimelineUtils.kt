package agent.timeline

/** Builds the record viewer's [Graph] from a session log and clips text for one-line display. */
object TimelineUtils {
    /** [s] on one line, cut to [n] characters with an ellipsis. */
    fun clip(n: Int, s: String): String {
        val flat = s.replace(Regex("\\s+"), " ").trim()
        return if (flat.length > n) flat.take(n) + "…" else flat
    }

    /**
     * One node per event (the [VisibilityCut]s and compaction markers as lifecycle nodes), an edge
     * from each tool call to its result, and which nodes the model no longer sees.
     */
    fun buildView(records: List<SessionEntry>): Graph {
        val shadowed = records.flatMap { (it.event as? CompactionSummary)?.shadowedSeqs.orEmpty() }.toSet()
        val cut = records.flatMap { (it.event as? VisibilityCut)?.seqs.orEmpty() }.toSet()
        var users = 0
        var replies = 0
        val nodes = records.map { e ->
            val excluded = e.seq in shadowed || e.seq in cut
            fun node(kind: NodeKind, title: String, detail: String, callId: String? = null, index: Int? = null) =
                Node(e.seq, e.timestamp, e.event.turn, kind, title, detail, callId, excluded, index)
            when (val ev = e.event) {
                is TurnStart -> node(NodeKind.LIFECYCLE, "第 ${ev.turn} 轮开始（${ev.source.label}）", "")
                is UserMessage -> node(NodeKind.USER, "你：" + clip(40, ev.text), ev.text, index = users++)
                is AssistantMessage -> node(NodeKind.ASSISTANT, "小澄：" + clip(40, ev.text), ev.text, index = replies++)
                is AssistantAttempt -> node(NodeKind.ATTEMPT, "失败尝试（${ev.outcome.label}）", ev.detail.orEmpty())
                is ToolCall -> node(NodeKind.TOOL_CALL, "调用 ${ev.name}", ev.args, ev.callId)
                is ToolResult -> node(NodeKind.TOOL_RESULT, "返回 ${ev.name}" + (if (ev.truncated) "（已截断）" else ""), ev.content, ev.callId)
                is ContextInject -> node(NodeKind.CONTEXT, "注入 ${ev.origin ?: ""}（${ev.content.length} 字）", ev.content)
                is TurnEnd -> node(NodeKind.LIFECYCLE, "第 ${ev.turn} 轮结束（${ev.reason.label}）", ev.detail.orEmpty())
                is CompactionStart -> node(NodeKind.LIFECYCLE, "压缩开始（${ev.trigger}）", "")
                is CompactionSummary -> node(NodeKind.LIFECYCLE, "压缩摘要（覆盖 ${ev.shadowedSeqs.size} 条）", ev.text)
                is CompactionEnd -> node(NodeKind.LIFECYCLE, "压缩结束" + (if (ev.error != null) "（失败）" else ""), ev.error.orEmpty())
                is VisibilityCut -> node(NodeKind.LIFECYCLE, "作废 ${ev.seqs.size} 条（${ev.reason}）", ev.seqs.joinToString(","))
                is SideEffectIntent -> node(NodeKind.LIFECYCLE, "授权 ${ev.name}", ev.summary.orEmpty())
                is Reflect -> node(NodeKind.LIFECYCLE, "自我纠偏（${ev.trigger}）", ev.detail)
            }
        }
        val calls = nodes.filter { it.kind == NodeKind.TOOL_CALL && it.callId != null }.associateBy { it.callId }
        val edges = nodes.filter { it.kind == NodeKind.TOOL_RESULT }.mapNotNull { r -> calls[r.callId]?.let { Edge(it.seq, r.seq) } }
        return Graph(nodes, edges, shadowed.size, cut.size)
    }
}
