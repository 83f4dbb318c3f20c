package adb.ui

/**
 * UI event carrying the title and body of a notification.
 */
data class SendNotification(val title: String, val content: String) : UiEvent()
