package com.lorsaria.calenderplanner.datalayers.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * id is the generated key; holidayId is a separate, non-unique value looked up by the DAO queries.
 */
@Entity(tableName = "tbl_holidays")
class TblHolidays(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int,

    @ColumnInfo(name = "holidayId")
    var holidayId: Int,

    @ColumnInfo(name = "holidayName")
    var holidayName: String,

    @ColumnInfo(name = "holidayCountryName")
    var holidayCountryName: String,

    @ColumnInfo(name = "holidayDate")
    var holidayDate: Long,

    @ColumnInfo(name = "holidayNote")
    var holidayNote: String,

    @ColumnInfo(name = "holidayReminder")
    var holidayReminder: Int

) : Serializable
