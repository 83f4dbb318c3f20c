package adb.ui

/**
 * Timer step that posts a notification with this title and body.
 */
data class SendNotification(val title: String, val content: String) : TimerAction()
