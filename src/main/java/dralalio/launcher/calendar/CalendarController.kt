/*
 * Loads the calendar instances that overlap the next 24 hours into an in-memory list, in
 * start-time order, and reports their number as a CalendarSource. reload empties the list first,
 * so the list stays empty when the setting is off or READ_CALENDAR is not granted.
 */
package dralalio.launcher.calendar

import android.Manifest
import android.content.ContentUris
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.text.format.DateUtils
import app.launcher.CalendarSource
import dralalio.launcher.core.LauncherCore

/** The calendar events of the next day, loaded while CALENDAR_EVENTS_ENABLED is on. */
class CalendarController(private val core: LauncherCore) : CalendarSource {
    class Event(val title: String?, val begin: Long)

    /**
     * getEvents returns a copy, so a caller keeps its snapshot while reload refills this list.
     */
    private val events = mutableListOf<Event>()

    fun getEvents(): List<Event> = events.toList()

    fun reload() {
        events.clear()
        val context = core.context
        if (!core.preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false)) return
        if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) return
        val now = System.currentTimeMillis()
        /**
         * An Instances URI takes its range as two appended millisecond ids, begin then end; now =
         * 1000 gives .../1000/86401000.
         */
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(uri, now)
        ContentUris.appendId(uri, now + DateUtils.DAY_IN_MILLIS)
        context.contentResolver.query(uri.build(), arrayOf(CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN),
            null, null, CalendarContract.Instances.BEGIN)?.use { cursor ->
            while (cursor.moveToNext()) events.add(Event(cursor.getString(0), cursor.getLong(1)))
        }
    }

    fun clearEvents() = events.clear()

    override fun refresh() = reload()
    override fun count() = events.size
}
