package com.lorsaria.calenderplanner.datalayers.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Pass eventId 0 to have Room assign one; eventName is not unique.
 */
@Entity(tableName = "tbl_eventTag")
data class TblEventTag(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "eventId")
    var eventId: Int,

    @ColumnInfo(name = "eventName")
    var eventName: String,

    @ColumnInfo(name = "eventTag")
    var eventTag: String

) : Serializable
