/*
 * An immutable reminder value, created only through valueOf, that pairs a lead time in minutes
 * with a CalendarContract.Reminders method. Equality and hashing treat METHOD_DEFAULT and
 * METHOD_ALERT as the same method. Ordering puts larger minute values first.
 */
package com.lorsaria.calenderplanner.datalayers.model

import android.provider.CalendarContract
import java.io.Serializable

class ReminderEntry private constructor(val minutes: Int, val method: Int) : Comparable<ReminderEntry>, Serializable {

    companion object {
        @JvmOverloads
        fun valueOf(minutes: Int, method: Int = CalendarContract.Reminders.METHOD_DEFAULT): ReminderEntry {
            return ReminderEntry(minutes, method)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is ReminderEntry) {
            return false
        }

        // Special case: METHOD_DEFAULT is equivalent to METHOD_ALERT.
        return other.minutes == minutes &&
                (other.method == method || other.method == CalendarContract.Reminders.METHOD_DEFAULT && method == CalendarContract.Reminders.METHOD_ALERT || other.method == CalendarContract.Reminders.METHOD_ALERT && method == CalendarContract.Reminders.METHOD_DEFAULT)
    }

    override fun hashCode(): Int {
        // Mapping METHOD_DEFAULT to METHOD_ALERT keeps hashes equal for entries that equals joins.
        // For example, 15 minutes with either method gives 150 plus METHOD_ALERT.
        return minutes * 10 + if (method == CalendarContract.Reminders.METHOD_DEFAULT) CalendarContract.Reminders.METHOD_ALERT else method
    }

    override fun toString(): String {
        return "ReminderEntry min=$minutes meth=$method"
    }

    override fun compareTo(other: ReminderEntry): Int {
        if (other.minutes != minutes) {
            // Sorts by minutes in descending order: 30 against 10 gives 10 - 30 = -20, so 30 comes
            // first.
            return other.minutes - minutes
        }
        return if (other.method != method) {
            // Ties fall back to ascending method, which still orders DEFAULT and ALERT apart even
            // though equals treats them as the same.
            method - other.method
        } else 0

    }

}
