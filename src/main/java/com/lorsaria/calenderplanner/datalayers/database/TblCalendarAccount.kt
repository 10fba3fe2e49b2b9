/*
 * Room row for one device calendar, keyed by the provider's calendar _ID instead of a generated id
 * and carrying a selection flag; Serializable so it can be passed between components.
 */
package com.lorsaria.calenderplanner.datalayers.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "tbl_calendar_account")
data class TblCalendarAccount(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "calendarId")
    var calendarId: Int,

    @ColumnInfo(name = "calendarDisplayName")
    var calendarDisplayName: String,

    @ColumnInfo(name = "accountName")
    var accountName: String,

    @ColumnInfo(name = "ownerAccount")
    var ownerAccount: String,

    @ColumnInfo(name = "isSelectedAccount")
    var isSelectedAccount: Boolean

) : Serializable
