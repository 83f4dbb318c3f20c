// Stand-in for the phone's calendar (its CalendarContract provider, which Robolectric lacks): keeps
// the events the host adds (`calendar <minutes> <title>`, README) and answers instance queries
// (content://com.android.calendar/instances/when/<begin>/<end>) with the events beginning in that
// range, in the columns asked for (event_id, begin, end, title).
package standin.calendar

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import java.util.concurrent.CopyOnWriteArrayList

class CalendarProvider : ContentProvider() {
    class Event(val id: Long, val begin: Long, val end: Long, val title: String)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val segments = uri.pathSegments
        require(segments.size >= 4 && segments[0] == "instances" && segments[1] == "when") { "not an instances query: $uri" }
        val from = segments[2].toLong()
        val to = segments[3].toLong()
        val columns = projection ?: arrayOf(CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.BEGIN, CalendarContract.Instances.TITLE)
        return MatrixCursor(columns).apply {
            events.filter { it.begin in from..to }.sortedBy { it.begin }.forEach { e ->
                addRow(columns.map { c ->
                    when (c) {
                        CalendarContract.Instances.EVENT_ID -> e.id
                        CalendarContract.Instances.BEGIN -> e.begin
                        CalendarContract.Instances.END -> e.end
                        CalendarContract.Instances.TITLE -> e.title
                        else -> null
                    }
                })
            }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        val events = CopyOnWriteArrayList<Event>()

        /** An hour-long event [title] beginning at [begin]; its id. */
        fun add(begin: Long, title: String): Long = (events.size + 1L).also { events += Event(it, begin, begin + 3_600_000L, title) }
    }
}
