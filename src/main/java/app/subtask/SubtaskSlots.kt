package app.subtask

import java.util.concurrent.Semaphore

/** At most two sub-agents (research or execute) run at once. */
object SubtaskSlots {
    val semaphore = Semaphore(2)
}
