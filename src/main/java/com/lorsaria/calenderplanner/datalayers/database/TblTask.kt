package com.lorsaria.calenderplanner.datalayers.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "tbl_calendar_task")
data class TblTask(
    @PrimaryKey(autoGenerate = true)
    val taskId: Int,

    @ColumnInfo(name = "taskName")
    var taskName: String,

    @ColumnInfo(name = "taskDate")
    var taskDate: Long,

    @ColumnInfo(name = "taskPin")
    var taskPin: Boolean,

    @ColumnInfo(name = "taskNote")
    var taskNote: String,

    @ColumnInfo(name = "taskIsComplete")
    var taskIsComplete: Boolean,

    var isSelected: Boolean,

    var viewType: Int

) : Serializable
