package app.agent

/** One part of a transfer made of several parts: its [size], its share of the total. */
data class ProgressChunk(val size: Long)
