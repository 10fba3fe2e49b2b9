// Stand-in for the phone's calendar provider (content://com.android.calendar), which Robolectric lacks: Calendars, Events and Reminders kept in SQLite, and Instances expanded on each query from DTSTART, DTEND or DURATION and RRULE; it holds nothing until a caller inserts it.
package calendarprovider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.text.format.DateUtils
import com.maltaisn.recurpicker.RecurrenceFinder
import com.maltaisn.recurpicker.format.RRuleFormatter
import com.maltaisn.recurpicker.format.RRuleParseException
import java.util.TimeZone

class CalendarProviderStandIn : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // The database is kept in memory, so each new instance starts empty, while the phone's
        // provider keeps its data on disk.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, ${CALENDAR_COLUMNS.joinToString()})")
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, ${EVENT_COLUMNS.joinToString()})")
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER DEFAULT -1, method INTEGER DEFAULT 0)")
        // An occurrence keeps its instance _id from query to query while its event and begin stay.
        db.execSQL("CREATE TABLE InstanceIds (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, UNIQUE (event_id, begin))")
        db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY, event_id INTEGER, begin INTEGER, end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)")
        val eventNames = EVENT_COLUMNS.map { it.substringBefore(' ') }
        val calendarNames = CALENDAR_COLUMNS.map { it.substringBefore(' ') } - eventNames.toSet()
        db.execSQL(
            "CREATE VIEW view_instances AS SELECT Instances._id AS _id, Instances.event_id AS event_id, begin, end, startDay, endDay, startMinute, endMinute, " +
                    (eventNames.map { "Events.$it AS $it" } + calendarNames.map { "Calendars.$it AS $it" }).joinToString() +
                    " FROM Instances JOIN Events ON Events._id = Instances.event_id JOIN Calendars ON Calendars._id = Events.calendar_id"
        )
        return true
    }

    /**
     * No URI gets a MIME type in this stub, unlike the phone's provider, which gives types for
     * event and reminder URIs.
     */
    override fun getType(uri: Uri): String? = null

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = when (matcher.match(uri)) {
            INSTANCES -> queryInstances(uri, false, projection, selection, selectionArgs, sortOrder)
            INSTANCES_BY_DAY -> queryInstances(uri, true, projection, selection, selectionArgs, sortOrder)
            else -> onTable(uri, selection, selectionArgs) { table, where, args ->
                db.query(table, projection, where, args, null, null, sortOrder)
            }
        }
        cursor.setNotificationUri(context!!.contentResolver, CalendarContract.CONTENT_URI)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val (table, id) = target(uri)
        require(id == null) { "Cannot insert into $uri" }
        // Stores whatever columns are given: the phone's provider refuses an event without
        // CALENDAR_ID, DTSTART or EVENT_TIMEZONE, while this stub inserts it.
        val newId = db.insertOrThrow(table, null, values ?: ContentValues())
        changed(1)
        return ContentUris.withAppendedId(uri, newId)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        changed(onTable(uri, selection, selectionArgs) { table, where, args -> db.update(table, values, where, args) })

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val count = onTable(uri, selection, selectionArgs) { table, where, args -> db.delete(table, where, args) }
        // A deleted event takes its reminders and instances with it.
        db.delete("Reminders", "event_id NOT IN (SELECT _id FROM Events)", null)
        db.delete("InstanceIds", "event_id NOT IN (SELECT _id FROM Events)", null)
        return changed(count)
    }

    /** As on the phone, a burst of writes ends in one change broadcast. */
    private val handler = Handler(Looper.getMainLooper())
    private val broadcast = Runnable {
        context!!.sendBroadcast(Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI))
    }

    private fun changed(count: Int): Int {
        if (count > 0) {
            context!!.contentResolver.notifyChange(CalendarContract.CONTENT_URI, null)
            handler.removeCallbacks(broadcast)
            handler.post(broadcast)
        }
        return count
    }

    private fun target(uri: Uri): Pair<String, String?> {
        val code = matcher.match(uri)
        val table = TABLES.getOrNull(code / 2) ?: throw IllegalArgumentException("Unknown URI $uri")
        return table to (if (code % 2 == 1) uri.lastPathSegment else null)
    }

    /** Runs [block] on the URI's table, with its trailing id (if any) added to the selection. */
    private fun <T> onTable(uri: Uri, selection: String?, selectionArgs: Array<String>?, block: (String, String?, Array<String>?) -> T): T {
        val (table, id) = target(uri)
        if (id == null) return block(table, selection, selectionArgs)
        val where = if (selection.isNullOrEmpty()) "_id=?" else "($selection) AND _id=?"
        return block(table, where, (selectionArgs ?: emptyArray()) + id)
    }

    /**
     * Fills Instances with every occurrence that overlaps the asked range (begin/end in
     * milliseconds, or first/last Julian day inclusive), then runs the caller's query on them.
     */
    @Synchronized
    private fun queryInstances(uri: Uri, byDay: Boolean, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val first = uri.pathSegments[2].toLong()
        val last = uri.pathSegments[3].toLong()
        // By day, the window is widened by a day on each side so any zone's days fit in it.
        val windowBegin = if (byDay) (first - EPOCH_JULIAN_DAY - 1) * DAY else first
        val windowEnd = if (byDay) (last - EPOCH_JULIAN_DAY + 2) * DAY else last
        db.beginTransaction()
        try {
            db.delete("Instances", null, null)
            db.query("Events", arrayOf("_id", "dtstart", "dtend", "duration", "rrule", "allDay", "eventTimezone"),
                "deleted=0 AND dtstart IS NOT NULL", null, null, null, null).use { events ->
                while (events.moveToNext()) {
                    val eventId = events.getLong(0)
                    val start = events.getLong(1)
                    val length = (if (events.isNull(2)) durationMillis(events.getString(3)) else events.getLong(2) - start).coerceAtLeast(0)
                    // All-day events are kept in UTC; others repeat in their own zone and fall on the phone's days.
                    val allDay = events.getInt(5) != 0
                    val zone = if (allDay) UTC else events.getString(6)?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
                    val dayZone = if (allDay) UTC else TimeZone.getDefault()
                    for (begin in occurrences(events.getString(4), start, zone, windowBegin - length, windowEnd)) {
                        val end = begin + length
                        val startDay = julianDay(begin, dayZone)
                        val endDay = julianDay(end, dayZone)
                        if (if (byDay) startDay > last || endDay < first else begin > last || end < first) continue
                        val key = ContentValues().apply { put("event_id", eventId); put("begin", begin) }
                        db.insertWithOnConflict("InstanceIds", null, key, SQLiteDatabase.CONFLICT_IGNORE)
                        key.put("_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM InstanceIds WHERE event_id=? AND begin=?", arrayOf("$eventId", "$begin")))
                        key.put("end", end)
                        key.put("startDay", startDay)
                        key.put("endDay", endDay)
                        key.put("startMinute", minuteOfDay(begin, dayZone))
                        key.put("endMinute", minuteOfDay(end, dayZone))
                        db.insert("Instances", null, key)
                    }
                }
            }
            val cursor = db.query("view_instances", projection, selection, selectionArgs, null, null, sortOrder ?: "begin ASC")
            cursor.count // reads the rows now, before the next query refills Instances
            db.setTransactionSuccessful()
            return cursor
        } finally {
            db.endTransaction()
        }
    }

    /** Starts of the event from [from] to [to]: DTSTART alone, or each one its RRULE gives. */
    private fun occurrences(rrule: String?, start: Long, zone: TimeZone, from: Long, to: Long): List<Long> {
        // Follows RRULE alone; RDATE, EXRULE and EXDATE, which the phone's provider applies, are
        // stored here but never used.
        if (rrule.isNullOrBlank()) return listOf(start)
        return try {
            val recurrence = RRuleFormatter().apply { timeZone = zone }.parse(if (rrule.startsWith("RRULE:")) rrule else "RRULE:$rrule")
            // The finder leaves out the start itself, which is the first occurrence.
            listOf(start) + RecurrenceFinder().apply { timeZone = zone }.findBetween(recurrence, start, from, to + 1)
        } catch (e: RRuleParseException) {
            listOf(start)
        }
    }

    /** An RFC 5545 duration such as P1D, PT1H30M or P3600S, in milliseconds. */
    private fun durationMillis(duration: String?): Long {
        val m = DURATION.matchEntire(duration?.trim() ?: "") ?: return 0
        val units = longArrayOf(
            7 * DAY, DAY, DateUtils.HOUR_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS
        )
        val millis = (2..6).sumOf { i -> (m.groupValues[i].toLongOrNull() ?: 0) * units[i - 2] }
        return if (m.groupValues[1] == "-") -millis else millis
    }

    private fun julianDay(millis: Long, zone: TimeZone): Int =
        (Math.floorDiv(millis + zone.getOffset(millis), DAY) + EPOCH_JULIAN_DAY).toInt()

    private fun minuteOfDay(millis: Long, zone: TimeZone): Int =
        (Math.floorMod(millis + zone.getOffset(millis), DAY) / DateUtils.MINUTE_IN_MILLIS).toInt()

    companion object {
        private const val DAY = 86_400_000L
        private const val EPOCH_JULIAN_DAY = 2440588L // Julian day of 1970-01-01
        private val UTC = TimeZone.getTimeZone("UTC")
        private val DURATION = Regex("([+-])?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?")

        // Match codes: table index * 2, plus 1 for a URI ending in a row id.
        private val TABLES = listOf("Calendars", "Events", "Reminders")
        private const val INSTANCES = 100
        private const val INSTANCES_BY_DAY = 101
        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            listOf("calendars", "events", "reminders").forEachIndexed { i, path ->
                addURI(CalendarContract.AUTHORITY, path, i * 2)
                addURI(CalendarContract.AUTHORITY, "$path/#", i * 2 + 1)
            }
            addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES)
            addURI(CalendarContract.AUTHORITY, "instances/whenbyday/#/#", INSTANCES_BY_DAY)
        }

        private val CALENDAR_COLUMNS = listOf(
            "_sync_id TEXT", "account_name TEXT", "account_type TEXT", "name TEXT", "calendar_displayName TEXT",
            "calendar_color INTEGER", "calendar_color_index TEXT", "calendar_access_level INTEGER",
            "visible INTEGER DEFAULT 1", "sync_events INTEGER DEFAULT 0", "calendar_location TEXT",
            "calendar_timezone TEXT", "ownerAccount TEXT", "isPrimary INTEGER", "canOrganizerRespond INTEGER DEFAULT 1",
            "canModifyTimeZone INTEGER DEFAULT 1", "maxReminders INTEGER DEFAULT 5", "allowedReminders TEXT DEFAULT '0,1'",
            "allowedAvailability TEXT DEFAULT '0,1'", "allowedAttendeeTypes TEXT DEFAULT '0,1,2'"
        )
        private val EVENT_COLUMNS = listOf(
            "calendar_id INTEGER", "title TEXT", "description TEXT", "eventLocation TEXT", "eventColor INTEGER",
            "eventColor_index TEXT", "eventStatus INTEGER", "selfAttendeeStatus INTEGER DEFAULT 0", "dtstart INTEGER",
            "dtend INTEGER", "duration TEXT", "eventTimezone TEXT", "eventEndTimezone TEXT", "allDay INTEGER DEFAULT 0",
            "accessLevel INTEGER DEFAULT 0", "availability INTEGER DEFAULT 0", "hasAlarm INTEGER DEFAULT 0",
            "hasExtendedProperties INTEGER DEFAULT 0", "rrule TEXT", "rdate TEXT", "exrule TEXT", "exdate TEXT",
            "original_id INTEGER", "original_sync_id TEXT", "originalInstanceTime INTEGER", "originalAllDay INTEGER",
            "lastDate INTEGER", "hasAttendeeData INTEGER DEFAULT 0", "guestsCanModify INTEGER DEFAULT 0",
            "guestsCanInviteOthers INTEGER DEFAULT 1", "guestsCanSeeGuests INTEGER DEFAULT 1", "organizer TEXT",
            "isOrganizer INTEGER", "customAppPackage TEXT", "customAppUri TEXT", "uid2445 TEXT", "_sync_id TEXT",
            "dirty INTEGER DEFAULT 0", "deleted INTEGER DEFAULT 0"
        )
    }
}
