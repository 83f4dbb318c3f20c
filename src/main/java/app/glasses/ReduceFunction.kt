package app.glasses

import aiui.AiuiSession
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.CoroutineContext

/**
 * The callback depends on kind. Kind 0 posts a video size and kind 1 forwards to AiuiSession. Any
 * other kind is a fold step that checks an emission context against the collector's.
 */
class ReduceFunction(val owner: Any, val kind: Int) : Function2<Any?, Any?, Any> {
    override operator fun invoke(p1: Any?, p2: Any?): Any {
        return when (kind) {
            0 -> {
                val width = p1 as Int
                val height = p2 as Int
                val renderer = owner as MirrorRenderer
                renderer.activity.runOnUiThread(ScreenMirrorTask(renderer, width, height))
                Unit
            }
            1 -> {
                val code = p1 as String
                val action = p2 as String
                val session = owner as AiuiSession
                session.handleAction(code, action)
                Unit
            }
            else -> {
                // acc counts the context elements that match the collect context.
                val acc = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                val original = owner as SafeCollector<*>
                val oldValue = original.collectContext[key]
                when (key) {
                    Job -> {
                        val contextJob = oldValue as Job?
                        // Climb through scope coroutines to the job that actually emits
                        var incomingEmitJob: Job? = element as Job
                        while (incomingEmitJob != null) {
                            if (incomingEmitJob === contextJob || incomingEmitJob !is ScopeCoroutine<*>) break
                            val node = incomingEmitJob.parentHandle
                            incomingEmitJob = node?.parent
                        }
                        // After the climb, any job other than the collector's own means an
                        // emission from another coroutine, and that is rejected.
                        if (incomingEmitJob !== contextJob) {
                            error(("Flow invariant is violated:\n" +
                                 "\t\tEmission from another coroutine is detected.\n" +
                                 "\t\tChild of " + incomingEmitJob + ", expected child of " + contextJob + ".\n" +
                                 "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                 "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"))
                        }
                        // A Job counts only when the collect context has one, so a missing job
                        // adds nothing.
                        if (contextJob != null) acc + 1 else acc
                    }
                    else -> {
                        // Int.MIN_VALUE on any mismatch keeps the total negative, so it can never
                        // equal a real element count.
                        if (element === oldValue) acc + 1 else Int.MIN_VALUE
                    }
                }
            }
        }
    }
}
