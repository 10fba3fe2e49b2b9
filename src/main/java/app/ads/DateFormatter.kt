/*
 * Formats epoch milliseconds with a caller-supplied SimpleDateFormat pattern, either in UTC or in
 * the device's default zone, and parses an hour and minute into a Date. Each call builds its own
 * formatter, so no formatter is shared between threads.
 */
package app.ads

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DateFormatter {

    @SuppressLint("SimpleDateFormat")
    fun formatUtcTime(timeInMillis: Long, format: String): String {
        val sdf = SimpleDateFormat(format)
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        return sdf.format(cal.time)
    }

    @SuppressLint("SimpleDateFormat")
    fun formatLocalTime(timeInMillis: Long, format: String): String {
        val sdf = SimpleDateFormat(format)
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        sdf.timeZone = TimeZone.getDefault()

        return sdf.format(cal.time)
    }

    @SuppressLint("SimpleDateFormat")
    fun parseTime(hour: Int, minutes: Int): Date {
        val sdf = SimpleDateFormat("HH:mm")
        sdf.timeZone = TimeZone.getDefault()
        // Hour and minutes are joined without padding, e.g. 9 and 5 give "9:5", which HH:mm still
        // parses. The Date falls on 1970-01-01 in local time.
        return sdf.parse("$hour:$minutes")
    }

}
