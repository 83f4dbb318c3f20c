package app.task

import androidx.compose.runtime.mutableStateOf

/** The agent's task that runs now (a chat turn, also one the glasses started); null when none. */
object TaskCenter {
    @JvmField val current = mutableStateOf<String?>(null)
}
