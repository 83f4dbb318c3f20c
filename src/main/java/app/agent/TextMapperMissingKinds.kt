package app.agent

// Left out of the build (left-out.txt): the kinds of TextMapper that name classes or members no
// first-commit file has, and that nothing constructs (no file constructs TextMapper at all): 6 and
// 7 (describe of an app.agent.ForwardingRunnable; the ForwardingRunnable in app.glasses2 is the
// photo ask's status post and has nothing to describe), 12 (LinePatterns.bulletPattern and
// stripPattern), 22 (app.routing.RoutingEntry; app.routing's Stage and StageEvidence also carry a
// raw text and a reason) and 28 (app.models.LoopControlState.reasoningModels). Kept as they were.

import app.models.LoopControlState
import app.routing.RoutingEntry

class TextMapperMissingKinds(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            6 -> describe(p as ForwardingRunnable)
            7 -> describe(p as ForwardingRunnable)
            12 -> LinePatterns.bulletPattern.replace(LinePatterns.stripPattern.replace(p as String, ""), "· ")
            22 -> ("${(p as RoutingEntry).raw}（${p.reason}）")
            28 -> (p as String).let { id -> LoopControlState.reasoningModels.any { m -> id.contains(m) } }
            else -> null
        }
    }
}
