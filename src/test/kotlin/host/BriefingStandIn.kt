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
 * The proactive companion's stand-ins under the host (issue 12): the calendar (stubs/calendar,
 * fed by `calendar <minutes> <title>`) and other apps' notifications (`notify <package> <text>`),
 * which the system hands to the app's listener while it has notification access.
 */
object BriefingStandIn {
    fun start() {
        CalendarProvider.events.clear()
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
    }

    /** `calendar <minutes> <title>`: an event beginning that many minutes from now. */
    fun calendar(arg: String): String {
        val minutes = arg.substringBefore(' ').toLong()
        val title = arg.substringAfter(' ', "")
        CalendarProvider.add(System.currentTimeMillis() + minutes * 60_000L, title)
        return "event in $minutes min: $title"
    }

    /** `notify <package> <text>`: app <package> posts a notification with that text. */
    fun notify(app: Application, arg: String): String {
        val pkg = arg.substringBefore(' ')
        val text = arg.substringAfter(' ', "")
        val listener = ComponentName(app, NotificationDigestService::class.java)
        if (!app.getSystemService(NotificationManager::class.java)!!.isNotificationListenerAccessGranted(listener)) return "not delivered: no notification access"
        val n = Notification.Builder(app, "default").setContentText(text).setSmallIcon(android.R.drawable.ic_dialog_info).build()
        val sbn = StatusBarNotification(pkg, pkg, 1, null, 1000, 0, n, Process.myUserHandle(), null, System.currentTimeMillis())
        Robolectric.setupService(NotificationDigestService::class.java).onNotificationPosted(sbn)
        return "posted by $pkg: $text"
    }
}
