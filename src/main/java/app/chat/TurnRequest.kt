/*
 * Immutable holder for one conversation turn: its user text, flags, optional tags, optional result
 * callback and optional recorder.
 */
package app.chat

import agent.timeline.TurnRecorder

class TurnRequest(
        val hasHistory: Boolean,
        val isVoice: Boolean,
        val isRetry: Boolean,
        val tags: Set<String>?,
        val isFinal: Boolean,
        val userText: String,
        val onResult: ((TurnResult) -> Unit)?,
        val recorder: TurnRecorder?,
)
