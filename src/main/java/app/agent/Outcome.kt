package app.agent

/** What an attempt came to; a [Fail] carries the reason it failed. */
sealed interface Outcome
