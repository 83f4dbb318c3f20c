package app.briefing

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.chat.SwitchAction

/**
 * The notification listener (notification access): with the digest on, a notification of a
 * whitelisted app that NotificationClassifier keeps goes into the digest.
 */
class NotificationDigestService : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val digest = NotificationDigest.getInstance(this)
        if (!digest.isEnabled() || sbn.packageName !in digest.whitelist()) return
        if (NotificationClassifier.classify(this, sbn) != null) return
        SwitchAction(13, digest, listOf(PendingNotification(sbn.packageName, NotificationClassifier.text(sbn)))).invoke()
    }
}
