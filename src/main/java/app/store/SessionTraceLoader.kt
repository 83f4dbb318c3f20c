package app.store

import agent.timeline.TimelineItem
import androidx.compose.runtime.MutableState
import app.agent.AgentSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the active session's timeline, newest first, into [items]; a failure goes to [error]. */
suspend fun loadSessionTrace(loading: MutableState<Boolean>, items: MutableState<List<TimelineItem>>, error: MutableState<String?>) {
    loading.value = true
    runCatching { withContext(Dispatchers.IO) { AgentSession.buildTimeline().asReversed() } }
        .onSuccess { items.value = it; error.value = null }
        .onFailure { if (it is CancellationException) { loading.value = false; throw it }; error.value = it.message ?: it.javaClass.simpleName }
    loading.value = false
}
