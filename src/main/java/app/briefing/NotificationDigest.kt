package app.briefing

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.service.notification.StatusBarNotification
import android.util.Log
import app.glasses2.HudDataHub

/**
 * The notification digest: notifications of the apps on the whitelist ("pkg_whitelist" in the
 * prefs "notification_digest") wait here, at most 12 (queued by SwitchAction 13), for the next
 * proactive push.
 */
class NotificationDigest private constructor(@JvmField val context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("notification_digest", Context.MODE_PRIVATE)

    /** Waiting notifications, oldest first; guarded by itself. */
    val pending = ArrayList<PendingNotification>()

    /** The digest is on with the companion's NOTIFY switch. */
    fun isEnabled(): Boolean = AppSettings.getInstance(context).isFeatureEnabled(ChatMode.NOTIFY)

    fun whitelist(): Set<String> = prefs.getStringSet("pkg_whitelist", emptySet()) ?: emptySet()

    /** Takes every waiting notification (for a push). */
    fun take(): List<PendingNotification> {
        val taken = synchronized(pending) { pending.toList().also { pending.clear() } }
        publishUnreadCount()
        return taken
    }

    /** The number waiting goes to the HUD's "unread". */
    fun publishUnreadCount() {
        val count = synchronized(pending) { pending.size }
        HudDataHub.setValue("unread", count.toString())
        Log.i("NotificationDigest", "unread -> $count")
    }

    companion object {
        @Volatile
        private var instance: NotificationDigest? = null

        @JvmStatic
        fun getInstance(context: Context): NotificationDigest =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { it.context === context.applicationContext }
                    ?: NotificationDigest(context.applicationContext).also { instance = it }
            }

        /** The app's name as the launcher shows it, else its package. */
        @JvmStatic
        fun appLabel(context: Context, pkg: String): String = runCatching {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
        }.getOrDefault(pkg)

        /** Whether the user gave this app notification access (its NotificationDigestService). */
        @JvmStatic
        fun hasListenerAccess(context: Context): Boolean = runCatching {
            context.getSystemService(NotificationManager::class.java)!!
                .isNotificationListenerAccessGranted(ComponentName(context, NotificationDigestService::class.java))
        }.getOrDefault(false)
    }
}

/** A notification waiting in the digest: its app and its text. */
data class PendingNotification(val pkg: String, val text: String)

/** Which notifications the digest leaves out, and their text as one short line. */
object NotificationClassifier {
    /** Why [sbn] is no digest item (this app's own, the system's, a group summary, ongoing, private, empty), or null. */
    fun classify(context: Context, sbn: StatusBarNotification): NotificationCategory? {
        val n = sbn.notification
        return when {
            sbn.packageName == context.packageName -> NotificationCategory.SELF
            sbn.packageName == "android" || sbn.packageName == "com.android.systemui" -> NotificationCategory.SYSTEM
            n.flags and Notification.FLAG_GROUP_SUMMARY != 0 -> NotificationCategory.GROUP_SUMMARY
            n.flags and Notification.FLAG_ONGOING_EVENT != 0 -> NotificationCategory.ONGOING
            n.visibility == Notification.VISIBILITY_SECRET -> NotificationCategory.SENSITIVE
            text(sbn).isEmpty() -> NotificationCategory.EMPTY
            else -> null
        }
    }

    /** The title and text of [sbn], "title：text". */
    fun text(sbn: StatusBarNotification): String {
        val extras = sbn.notification.extras
        return normalizeText(listOfNotNull(extras.getCharSequence(Notification.EXTRA_TITLE), extras.getCharSequence(Notification.EXTRA_TEXT))
            .map { it.toString().trim() }.filter { it.isNotEmpty() }.joinToString("："))
    }

    /** One line of at most 80 characters, whitespace runs made one space. */
    fun normalizeText(text: String): String = text.replace(Regex("\\s+"), " ").trim().take(80)
}
