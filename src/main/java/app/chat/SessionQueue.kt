package app.chat

import kotlinx.coroutines.CoroutineScope

/**
 * One chat session's turns waiting for the conversation worker ([app.agent.WorkerRegistry] keeps
 * them by session id): [pending] run in order once the worker is idle, [deferred] are kept for
 * later. SwitchTask 0 drains them.
 */
class SessionQueue {
    @JvmField val pending = ArrayDeque<QueuedTurn>()
    @JvmField val deferred = ArrayList<QueuedTurn>()
}

/** A waiting turn: running [turn] starts it. */
class QueuedTurn(@JvmField val turn: DeferredTurn)

/** A turn put off while another ran: running it starts [request] on [service]. */
class DeferredTurn(private val service: AiConversationService, private val request: TurnRequest) : () -> Unit {
    override fun invoke() {
        service.startRequest(request)
    }
}

/** Starts [turn] from a coroutine (the drain launches it on the IO dispatcher). */
class TurnDispatchCoroutine(private val turn: DeferredTurn) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = turn()
}
