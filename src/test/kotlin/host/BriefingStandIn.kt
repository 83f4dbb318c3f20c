package host

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Process
import android.provider.CalendarContract
import android.service.notification.StatusBarNotification
import app.briefing.NotificationDigestService
import org.robolectric.Robolectric
import standin.calendar.CalendarProvider

/**
 * The proactive companion's stand-ins under the host: the calendar (stubs/calendar,
 * fed by `calendar <minutes> <title>`) and other apps' notifications (`notify <package> <text>`),
 * which the system hands to the app's listener while it has notification access.
 */
object BriefingStandIn {
    fun start() {
        // A new app process: the HUD data hub starts empty (the test JVM keeps the object, and the device clock starts anew).
        val hub = app.glasses2.HudDataHub::class.java
        fun field(name: String) = hub.getDeclaredField(name).apply { isAccessible = true }
        listOf("latestValues", "updatedAt").forEach { (field(it).get(null) as MutableMap<*, *>).clear() }
        (field("dirtyKeys").get(null) as MutableSet<*>).clear()
        (field("flushPending").get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        field("lastFlushAtElapsedMs").setLong(null, 0L)
        CalendarProvider.events.clear()
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        // A HUD theme file the user has in Download (the format SwitchAction 25 exports), for the theme page's import.
        java.util.zip.ZipOutputStream(java.io.File(AdbdStandIn.pickerRoot, "Download/Night.hudtheme").outputStream()).use { z ->
            z.putNextEntry(java.util.zip.ZipEntry("manifest.json")); z.write("""{"format":"hudtheme","v":1,"name":"Night","createdAt":1}""".toByteArray())
            z.putNextEntry(java.util.zip.ZipEntry("scene.json")); z.write(NIGHT_SCENE.toByteArray())
            z.putNextEntry(java.util.zip.ZipEntry("image_logo.jpg")); z.write(byteArrayOf(7, 7))
        }
    }

    /** The scene of Download/Night.hudtheme: a word, the minutes to the next event and the unread count. */
    const val NIGHT_SCENE = """{"v":1,"scene":[{"type":"text","content":"NIGHT","zone":"A"},{"type":"text","bind":{"key":"calendar_next"},"zone":"B"},{"type":"text","bind":{"key":"unread"},"zone":"C"}]}"""

    /** `calendar <minutes> <title>`: an event beginning that many minutes from now. */
    fun calendar(arg: String): String {
        val minutes = arg.substringBefore(' ').toLong()
        val title = arg.substringAfter(' ', "")
        CalendarProvider.add(System.currentTimeMillis() + minutes * 60_000L, title)
        return "event in $minutes min: $title"
    }

    /**
     * The system's notification access screen: this app's listener is allowed ([allow]) or taken
     * back, as the user does there (the secure setting and the notification manager).
     */
    fun notificationAccess(app: Application, allow: Boolean): String {
        val listener = ComponentName(app, NotificationDigestService::class.java)
        org.robolectric.Shadows.shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationListenerAccessGranted(listener, allow)
        android.provider.Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", if (allow) listener.flattenToString() else "")
        return "notification access " + if (allow) "allowed" else "taken back"
    }

    /** `notify <package> <text>`: app <package> posts a notification with that text; `notify access on|off`: the user allows or takes back notification access. */
    fun notify(app: Application, arg: String): String {
        val pkg = arg.substringBefore(' ')
        val text = arg.substringAfter(' ', "")
        if (pkg == "access") return notificationAccess(app, text == "on")
        val listener = ComponentName(app, NotificationDigestService::class.java)
        if (!app.getSystemService(NotificationManager::class.java)!!.isNotificationListenerAccessGranted(listener)) return "not delivered: no notification access"
        val n = Notification.Builder(app, "default").setContentText(text).setSmallIcon(android.R.drawable.ic_dialog_info).build()
        val sbn = StatusBarNotification(pkg, pkg, 1, null, 1000, 0, n, Process.myUserHandle(), null, System.currentTimeMillis())
        Robolectric.setupService(NotificationDigestService::class.java).onNotificationPosted(sbn)
        return "posted by $pkg: $text"
    }
}
