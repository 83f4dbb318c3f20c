package app.chat

// Clears the "app just opened" flag three seconds after a successful launch.
class DelayedFlagReset(private val owner: AiConversationHolder) {
    /**
     * Runs in the session scope. Cancelling that scope during the delay skips the reset.
     */
    suspend fun reset() {
        kotlinx.coroutines.delay(3000L)
        owner.cxrSession.appJustOpened = false
    }
}
