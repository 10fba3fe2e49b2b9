/*
 * Maps four kinds of records (calendar accounts, tasks, event tags and holidays) to SQLite tables
 * through Room. The constructor builds an insert adapter for each of the four types, update
 * adapters for accounts, tasks and holidays, a delete adapter for tasks, and three reusable raw
 * delete statements, all bound to the one RoomDatabase passed in. Every write method wraps its
 * single statement in a database transaction that commits only if the statement finishes without
 * throwing. Every read method binds its arguments into a pooled query and copies each cursor row
 * into a new record object. It then closes the cursor and returns the query to the pool whether or
 * not reading succeeded.
 */
package com.lorsaria.calenderplanner.datalayers.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and set once in the constructor. The adapters and shared statements compile
 * their SQL when first used and reuse the compiled form on later calls.
 */
public final class CalendarAppDao_Impl implements CalendarAppDao {
  /**
   * Database that every adapter and statement below is bound to. It is also used to open and close
   * each transaction and to run each query.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for accounts. Unlike the other three inserts it binds calendarId exactly as
   * given, with no nullif, so an account with id 0 is written under 0.
   */
  private final EntityInsertionAdapter<TblCalendarAccount> __insertionAdapterOfTblCalendarAccount;

  /**
   * Insert adapter for tasks; it backs insertTask, the only insert here that hands the new row id
   * back to the caller.
   */
  private final EntityInsertionAdapter<TblTask> __insertionAdapterOfTblTask;

  /**
   * Insert adapter for event tags, used by insertEventTag; the row's eventId is not returned to
   * the caller.
   */
  private final EntityInsertionAdapter<TblEventTag> __insertionAdapterOfTblEventTag;

  /**
   * Insert adapter for holidays; the row key id and the separate holidayId column are bound by
   * different rules, shown in its query.
   */
  private final EntityInsertionAdapter<TblHolidays> __insertionAdapterOfTblHolidays;

  /**
   * Deletes a task by its taskId alone. The other fields of the passed object are not bound, so a
   * stale copy of the task still deletes the right row.
   */
  private final EntityDeletionOrUpdateAdapter<TblTask> __deletionAdapterOfTblTask;

  /**
   * Update adapter for accounts: rewrites every column of the row whose calendarId matches the
   * object's calendarId.
   */
  private final EntityDeletionOrUpdateAdapter<TblCalendarAccount> __updateAdapterOfTblCalendarAccount;

  /**
   * Update adapter for tasks, keyed on taskId in the same way as the account adapter.
   */
  private final EntityDeletionOrUpdateAdapter<TblTask> __updateAdapterOfTblTask;

  /**
   * Update adapter for holidays, keyed on the row id column rather than holidayId.
   */
  private final EntityDeletionOrUpdateAdapter<TblHolidays> __updateAdapterOfTblHolidays;

  /**
   * Shared statements for the raw deletes. Each call acquires one, binds it, runs it and releases
   * it, instead of compiling the SQL every time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEventTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHoliday;

  /**
   * Only creates the adapter and statement objects. Their SQL comes from createQuery when a
   * statement is first compiled, so the constructor itself does not touch the database.
   */
  public CalendarAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTblCalendarAccount = new EntityInsertionAdapter<TblCalendarAccount>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means that a conflict with a table constraint, such as a duplicate key, undoes
        // this statement and throws. The surrounding transaction in the caller then rolls back.
        return "INSERT OR ABORT INTO `calendar_account_table` (`calendarId`,`calendarDisplayName`,`accountName`,`ownerAccount`,`isSelectedAccount`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblCalendarAccount value) {
        // Parameter numbers follow the column list in the query, 1 for calendarId through 5 for
        // isSelectedAccount. Reordering one side without the other writes values into the wrong
        // columns.
        stmt.bindLong(1, value.getCalendarId());
        // A null string has to go through bindNull, because Android's bindString rejects null. The
        // same check is repeated for every String column below.
        if (value.getCalendarDisplayName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalendarDisplayName());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountName());
        }
        if (value.getOwnerAccount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwnerAccount());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below
        // turn any nonzero value back into true.
        _tmp = value.isSelectedAccount() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__insertionAdapterOfTblTask = new EntityInsertionAdapter<TblTask>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds a taskId of 0 as NULL rather than 0, so 0 stands for a task with no
        // id yet. A task with id 7 is written under 7 and aborts if that key is already taken.
        return "INSERT OR ABORT INTO `task_table` (`taskId`,`taskName`,`taskDate`,`taskPin`,`taskNote`,`taskIsComplete`,`isSelected`,`viewType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblTask value) {
        // Eight parameters in column order. taskDate is bound as a long and viewType as its int
        // value, with no conversion.
        stmt.bindLong(1, value.getTaskId());
        if (value.getTaskName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskName());
        }
        stmt.bindLong(3, value.getTaskDate());
        final int _tmp;
        _tmp = value.getTaskPin() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getTaskNote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskNote());
        }
        final int _tmp_1;
        _tmp_1 = value.getTaskIsComplete() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSelected() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        stmt.bindLong(8, value.getViewType());
      }
    };
    this.__insertionAdapterOfTblEventTag = new EntityInsertionAdapter<TblEventTag>(__db) {
      @Override
      public String createQuery() {
        // As with tasks, an eventId of 0 goes in as NULL rather than being stored as 0.
        return "INSERT OR ABORT INTO `event_tag` (`eventId`,`eventName`,`eventTag`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblEventTag value) {
        stmt.bindLong(1, value.getEventId());
        if (value.getEventName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventName());
        }
        if (value.getEventTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventTag());
        }
      }
    };
    this.__insertionAdapterOfTblHolidays = new EntityInsertionAdapter<TblHolidays>(__db) {
      @Override
      public String createQuery() {
        // Only id passes through nullif. holidayId is a separate value bound exactly as given, so
        // two rows can carry the same holidayId unless the table forbids it.
        return "INSERT OR ABORT INTO `holidays_table` (`id`,`holidayId`,`holidayName`,`holidayCountryName`,`holidayDate`,`holidayNote`,`holidayReminder`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblHolidays value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getHolidayId());
        if (value.getHolidayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHolidayName());
        }
        if (value.getHolidayCountryName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHolidayCountryName());
        }
        // holidayDate is a long and holidayReminder an int, and both are bound as they are.
        stmt.bindLong(5, value.getHolidayDate());
        if (value.getHolidayNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHolidayNote());
        }
        stmt.bindLong(7, value.getHolidayReminder());
      }
    };
    this.__deletionAdapterOfTblTask = new EntityDeletionOrUpdateAdapter<TblTask>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `task_table` WHERE `taskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblTask value) {
        stmt.bindLong(1, value.getTaskId());
      }
    };
    this.__updateAdapterOfTblCalendarAccount = new EntityDeletionOrUpdateAdapter<TblCalendarAccount>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: parameter 1 sets calendarId and parameter 6 selects the row, both
        // taken from getCalendarId. The key therefore never changes through this update, and an id
        // with no stored row updates nothing.
        return "UPDATE OR ABORT `calendar_account_table` SET `calendarId` = ?,`calendarDisplayName` = ?,`accountName` = ?,`ownerAccount` = ?,`isSelectedAccount` = ? WHERE `calendarId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblCalendarAccount value) {
        stmt.bindLong(1, value.getCalendarId());
        if (value.getCalendarDisplayName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalendarDisplayName());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountName());
        }
        if (value.getOwnerAccount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwnerAccount());
        }
        final int _tmp;
        _tmp = value.isSelectedAccount() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The WHERE key is bound last because it fills the final ? in the query.
        stmt.bindLong(6, value.getCalendarId());
      }
    };
    this.__updateAdapterOfTblTask = new EntityDeletionOrUpdateAdapter<TblTask>(__db) {
      @Override
      public String createQuery() {
        // Same pattern as for accounts. Parameter 1 rewrites taskId with the same value that
        // parameter 9 matches on, so in effect only the non-key columns change.
        return "UPDATE OR ABORT `task_table` SET `taskId` = ?,`taskName` = ?,`taskDate` = ?,`taskPin` = ?,`taskNote` = ?,`taskIsComplete` = ?,`isSelected` = ?,`viewType` = ? WHERE `taskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblTask value) {
        stmt.bindLong(1, value.getTaskId());
        if (value.getTaskName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskName());
        }
        stmt.bindLong(3, value.getTaskDate());
        final int _tmp;
        _tmp = value.getTaskPin() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getTaskNote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskNote());
        }
        final int _tmp_1;
        _tmp_1 = value.getTaskIsComplete() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSelected() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        stmt.bindLong(8, value.getViewType());
        stmt.bindLong(9, value.getTaskId());
      }
    };
    this.__updateAdapterOfTblHolidays = new EntityDeletionOrUpdateAdapter<TblHolidays>(__db) {
      @Override
      public String createQuery() {
        // Rows are found by id, not by holidayId; here holidayId is just another column that gets
        // overwritten.
        return "UPDATE OR ABORT `holidays_table` SET `id` = ?,`holidayId` = ?,`holidayName` = ?,`holidayCountryName` = ?,`holidayDate` = ?,`holidayNote` = ?,`holidayReminder` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblHolidays value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getHolidayId());
        if (value.getHolidayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHolidayName());
        }
        if (value.getHolidayCountryName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHolidayCountryName());
        }
        stmt.bindLong(5, value.getHolidayDate());
        if (value.getHolidayNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHolidayNote());
        }
        stmt.bindLong(7, value.getHolidayReminder());
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteEventTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row whose eventTag equals the bound text is removed, not only the first one.
        final String _query = "DELETE FROM event_tag WHERE eventTag = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEventTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in event_tag is removed.
        final String _query = "DELETE  from event_tag";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHoliday = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches only the rows whose holidayId equals the bound value.
        final String _query = "DELETE  FROM holidays_table WHERE holidays_table.holidayId =?";
        return _query;
      }
    };
  }

  @Override
  public void insertCalendarAccount(TblCalendarAccount obj) {
    // Throws an IllegalStateException when called inside a suspending transaction, because this
    // blocking call must not run alongside it. The same check opens every method below.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTblCalendarAccount.insert(obj);
      // Success is marked only after the insert returns. If the insert throws, endTransaction in
      // finally rolls the write back and the exception reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTask(TblTask tblTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the inserted row. This is how a caller
      // learns the id of a task it inserted with taskId 0.
      long _result = __insertionAdapterOfTblTask.insertAndReturnId(tblTask);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertEventTag(TblEventTag obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Nothing is returned, so a caller that needs the stored eventId has to read it back, for
      // example through getAllEventTag.
      __insertionAdapterOfTblEventTag.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertHoliday(TblHolidays obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate key throws through OR ABORT. A second holiday with an existing holidayId but a
      // fresh id inserts normally unless the table has a constraint on holidayId.
      __insertionAdapterOfTblHolidays.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTask(TblTask tblTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this task's taskId and returns the number of rows removed,
      // which this method discards. An id that is not stored removes nothing and does not throw.
      __deletionAdapterOfTblTask.handle(tblTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCalendarAccount(TblCalendarAccount obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the row with the same calendarId changes. An account that was never inserted is not
      // added by this call.
      __updateAdapterOfTblCalendarAccount.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTask(TblTask tblTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A task still carrying taskId 0 from before its insert matches no row unless a row was
      // stored under 0, so the update silently does nothing.
      __updateAdapterOfTblTask.handle(tblTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHoliday(TblHolidays holidays) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row is found by the object's id, so the holiday should come from a read such as
      // getHolidayDate. One built with id 0 updates nothing unless a row has id 0.
      __updateAdapterOfTblHolidays.handle(holidays);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEventTag(String eventTag) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement when it is free, and a fresh one otherwise.
    // release in finally returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventTag.acquire();
    int _argIndex = 1;
    // A null tag is bound as SQL NULL, and eventTag = NULL is never true, so a null argument
    // deletes nothing and returns 0.
    if (eventTag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eventTag);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows removed. If two rows carry the same tag, both go and 2 is
      // returned.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends and inside finally, so it is handed
      // back even when the delete throws.
      __preparedStmtOfDeleteEventTag.release(_stmt);
    }
  }

  @Override
  public int deleteHoliday(int holidaysId) {
    __db.assertNotSuspendingTransaction();
    // This compares the holidayId column, not the row id that updateHoliday uses, so the two
    // methods identify a holiday by different keys.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHoliday.acquire();
    int _argIndex = 1;
    // With stored holidayIds 3, 5 and 9 and an argument of 5, only row 5 is removed and 1 is
    // returned. An argument matching no stored id removes nothing.
    _stmt.bindLong(_argIndex, holidaysId);
    __db.beginTransaction();
    try {
      // If several rows share the holidayId, all of them are deleted and the returned count
      // includes each one.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHoliday.release(_stmt);
    }
  }

  @Override
  public void deleteAllEventTag() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEventTag.acquire();
    __db.beginTransaction();
    try {
      // The row count from executeUpdateDelete is ignored, so a caller cannot tell an empty table
      // from one that had rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEventTag.release(_stmt);
    }
  }

  @Override
  public List<TblTask> fetchAllData() {
    // There is no ORDER BY, so rows come back in whatever order SQLite scans them. getAllTask is
    // the variant sorted by date.
    final String _sql = "SELECT * FROM task_table";
    // acquire takes a query object from a shared pool, sized here for zero arguments. release in
    // finally puts it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory, and null means no cancellation
    // signal. The cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than position, so the table's column order does not
      // matter. A missing column throws before any row is read.
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskPin = CursorUtil.getColumnIndexOrThrow(_cursor, "taskPin");
      final int _cursorIndexOfTaskNote = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNote");
      final int _cursorIndexOfTaskIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsComplete");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      // The list is presized to the row count. An empty table gives an empty list, never null.
      final List<TblTask> _result = new ArrayList<TblTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final long _tmpTaskDate;
        _tmpTaskDate = _cursor.getLong(_cursorIndexOfTaskDate);
        final boolean _tmpTaskPin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskPin);
        // Any nonzero stored value reads as true, matching the 1 or 0 that the adapters write.
        _tmpTaskPin = _tmp != 0;
        final String _tmpTaskNote;
        _tmpTaskNote = _cursor.getString(_cursorIndexOfTaskNote);
        final boolean _tmpTaskIsComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsComplete);
        _tmpTaskIsComplete = _tmp_1 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_2 != 0;
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        // Values go to the constructor in the same order as the task insert's column list.
        // Reordering the constructor's parameters would require changing this call too.
        _item = new TblTask(_tmpTaskId,_tmpTaskName,_tmpTaskDate,_tmpTaskPin,_tmpTaskNote,_tmpTaskIsComplete,_tmpIsSelected,_tmpViewType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblTask> getAllTask() {
    // Sorted by taskDate ascending. Tasks with the same date have no defined order between them.
    final String _sql = "select * from task_table ORDER BY taskDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskPin = CursorUtil.getColumnIndexOrThrow(_cursor, "taskPin");
      final int _cursorIndexOfTaskNote = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNote");
      final int _cursorIndexOfTaskIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsComplete");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final List<TblTask> _result = new ArrayList<TblTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final long _tmpTaskDate;
        _tmpTaskDate = _cursor.getLong(_cursorIndexOfTaskDate);
        final boolean _tmpTaskPin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskPin);
        _tmpTaskPin = _tmp != 0;
        final String _tmpTaskNote;
        _tmpTaskNote = _cursor.getString(_cursorIndexOfTaskNote);
        final boolean _tmpTaskIsComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsComplete);
        _tmpTaskIsComplete = _tmp_1 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_2 != 0;
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item = new TblTask(_tmpTaskId,_tmpTaskName,_tmpTaskDate,_tmpTaskPin,_tmpTaskNote,_tmpTaskIsComplete,_tmpIsSelected,_tmpViewType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblTask> getUpcomingAllTask(long todayDate) {
    // The >= makes todayDate itself included. With tasks dated 100, 200 and 300 and todayDate 200,
    // the result is the 200 task then the 300 task.
    final String _sql = "select * from task_table WHERE task_table.taskDate >=?  ORDER BY taskDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, todayDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskPin = CursorUtil.getColumnIndexOrThrow(_cursor, "taskPin");
      final int _cursorIndexOfTaskNote = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNote");
      final int _cursorIndexOfTaskIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsComplete");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final List<TblTask> _result = new ArrayList<TblTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final long _tmpTaskDate;
        _tmpTaskDate = _cursor.getLong(_cursorIndexOfTaskDate);
        final boolean _tmpTaskPin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskPin);
        _tmpTaskPin = _tmp != 0;
        final String _tmpTaskNote;
        _tmpTaskNote = _cursor.getString(_cursorIndexOfTaskNote);
        final boolean _tmpTaskIsComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsComplete);
        _tmpTaskIsComplete = _tmp_1 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_2 != 0;
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item = new TblTask(_tmpTaskId,_tmpTaskName,_tmpTaskDate,_tmpTaskPin,_tmpTaskNote,_tmpTaskIsComplete,_tmpIsSelected,_tmpViewType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblTask> getCompleteTask(boolean isComplete) {
    // The boolean is bound as 1 or 0 to match what the adapters store. true selects rows stored
    // with 1 and false selects rows stored with 0, each sorted by date.
    final String _sql = "select * from task_table WHERE task_table.taskIsComplete =?  ORDER BY taskDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isComplete ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskPin = CursorUtil.getColumnIndexOrThrow(_cursor, "taskPin");
      final int _cursorIndexOfTaskNote = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNote");
      final int _cursorIndexOfTaskIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsComplete");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final List<TblTask> _result = new ArrayList<TblTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final long _tmpTaskDate;
        _tmpTaskDate = _cursor.getLong(_cursorIndexOfTaskDate);
        final boolean _tmpTaskPin;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskPin);
        _tmpTaskPin = _tmp_1 != 0;
        final String _tmpTaskNote;
        _tmpTaskNote = _cursor.getString(_cursorIndexOfTaskNote);
        final boolean _tmpTaskIsComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTaskIsComplete);
        _tmpTaskIsComplete = _tmp_2 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_3 != 0;
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item = new TblTask(_tmpTaskId,_tmpTaskName,_tmpTaskDate,_tmpTaskPin,_tmpTaskNote,_tmpTaskIsComplete,_tmpIsSelected,_tmpViewType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TblTask getTask(int taskId) {
    final String _sql = "select * from task_table where taskId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskPin = CursorUtil.getColumnIndexOrThrow(_cursor, "taskPin");
      final int _cursorIndexOfTaskNote = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNote");
      final int _cursorIndexOfTaskIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsComplete");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final TblTask _result;
      // moveToFirst reads only the first matching row. With no match the method returns null, so
      // callers must check before using the result.
      if(_cursor.moveToFirst()) {
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final long _tmpTaskDate;
        _tmpTaskDate = _cursor.getLong(_cursorIndexOfTaskDate);
        final boolean _tmpTaskPin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskPin);
        _tmpTaskPin = _tmp != 0;
        final String _tmpTaskNote;
        _tmpTaskNote = _cursor.getString(_cursorIndexOfTaskNote);
        final boolean _tmpTaskIsComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsComplete);
        _tmpTaskIsComplete = _tmp_1 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_2 != 0;
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _result = new TblTask(_tmpTaskId,_tmpTaskName,_tmpTaskDate,_tmpTaskPin,_tmpTaskNote,_tmpTaskIsComplete,_tmpIsSelected,_tmpViewType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblTask> findTaskBetweenDates(long start, long end) {
    // BETWEEN includes both ends, so start 100 and end 300 return tasks dated 100, 200 and 300. If
    // start is greater than end nothing matches, and no ORDER BY is applied.
    final String _sql = "SELECT * FROM task_table WHERE taskDate BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskPin = CursorUtil.getColumnIndexOrThrow(_cursor, "taskPin");
      final int _cursorIndexOfTaskNote = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNote");
      final int _cursorIndexOfTaskIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsComplete");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final List<TblTask> _result = new ArrayList<TblTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final long _tmpTaskDate;
        _tmpTaskDate = _cursor.getLong(_cursorIndexOfTaskDate);
        final boolean _tmpTaskPin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskPin);
        _tmpTaskPin = _tmp != 0;
        final String _tmpTaskNote;
        _tmpTaskNote = _cursor.getString(_cursorIndexOfTaskNote);
        final boolean _tmpTaskIsComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsComplete);
        _tmpTaskIsComplete = _tmp_1 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_2 != 0;
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item = new TblTask(_tmpTaskId,_tmpTaskName,_tmpTaskDate,_tmpTaskPin,_tmpTaskNote,_tmpTaskIsComplete,_tmpIsSelected,_tmpViewType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblTask> getMonthTask(long startDate, long endDate) {
    // Same inclusive filter as findTaskBetweenDates with no ordering, so both methods return the
    // same rows for the same arguments.
    final String _sql = "SELECT * FROM task_table WHERE task_table.taskDate  BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskPin = CursorUtil.getColumnIndexOrThrow(_cursor, "taskPin");
      final int _cursorIndexOfTaskNote = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNote");
      final int _cursorIndexOfTaskIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsComplete");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final List<TblTask> _result = new ArrayList<TblTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final long _tmpTaskDate;
        _tmpTaskDate = _cursor.getLong(_cursorIndexOfTaskDate);
        final boolean _tmpTaskPin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskPin);
        _tmpTaskPin = _tmp != 0;
        final String _tmpTaskNote;
        _tmpTaskNote = _cursor.getString(_cursorIndexOfTaskNote);
        final boolean _tmpTaskIsComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsComplete);
        _tmpTaskIsComplete = _tmp_1 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_2 != 0;
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item = new TblTask(_tmpTaskId,_tmpTaskName,_tmpTaskDate,_tmpTaskPin,_tmpTaskNote,_tmpTaskIsComplete,_tmpIsSelected,_tmpViewType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblCalendarAccount> getAllCalendarAccount() {
    // Every account row in table scan order; an empty table gives an empty list.
    final String _sql = "select * from calendar_account_table ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
      final int _cursorIndexOfCalendarDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDisplayName");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
      final int _cursorIndexOfOwnerAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerAccount");
      final int _cursorIndexOfIsSelectedAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedAccount");
      final List<TblCalendarAccount> _result = new ArrayList<TblCalendarAccount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblCalendarAccount _item;
        final int _tmpCalendarId;
        _tmpCalendarId = _cursor.getInt(_cursorIndexOfCalendarId);
        final String _tmpCalendarDisplayName;
        _tmpCalendarDisplayName = _cursor.getString(_cursorIndexOfCalendarDisplayName);
        final String _tmpAccountName;
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        final String _tmpOwnerAccount;
        _tmpOwnerAccount = _cursor.getString(_cursorIndexOfOwnerAccount);
        final boolean _tmpIsSelectedAccount;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelectedAccount);
        // isSelectedAccount reads back as true for any nonzero value, matching the 1 written by
        // the adapters.
        _tmpIsSelectedAccount = _tmp != 0;
        _item = new TblCalendarAccount(_tmpCalendarId,_tmpCalendarDisplayName,_tmpAccountName,_tmpOwnerAccount,_tmpIsSelectedAccount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblEventTag> getAllEventTag() {
    // Every event tag row with no ordering; an empty table gives an empty list.
    final String _sql = "select * from event_tag ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfEventTag = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTag");
      final List<TblEventTag> _result = new ArrayList<TblEventTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblEventTag _item;
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpEventTag;
        _tmpEventTag = _cursor.getString(_cursorIndexOfEventTag);
        // Values go to the constructor in the same order as the event tag insert's column list.
        _item = new TblEventTag(_tmpEventId,_tmpEventName,_tmpEventTag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblHolidays> isHolidayExist(Integer holidayId) {
    // Returns every row with the given holidayId. An empty list means no such holiday is stored,
    // and a null argument never matches because NULL equals nothing in SQL.
    final String _sql = "SELECT * FROM holidays_table WHERE holidayId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (holidayId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, holidayId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHolidayId = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayId");
      final int _cursorIndexOfHolidayName = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayName");
      final int _cursorIndexOfHolidayCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayCountryName");
      final int _cursorIndexOfHolidayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayDate");
      final int _cursorIndexOfHolidayNote = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayNote");
      final int _cursorIndexOfHolidayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayReminder");
      final List<TblHolidays> _result = new ArrayList<TblHolidays>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblHolidays _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpHolidayId;
        _tmpHolidayId = _cursor.getInt(_cursorIndexOfHolidayId);
        final String _tmpHolidayName;
        _tmpHolidayName = _cursor.getString(_cursorIndexOfHolidayName);
        final String _tmpHolidayCountryName;
        _tmpHolidayCountryName = _cursor.getString(_cursorIndexOfHolidayCountryName);
        final long _tmpHolidayDate;
        _tmpHolidayDate = _cursor.getLong(_cursorIndexOfHolidayDate);
        final String _tmpHolidayNote;
        _tmpHolidayNote = _cursor.getString(_cursorIndexOfHolidayNote);
        final int _tmpHolidayReminder;
        _tmpHolidayReminder = _cursor.getInt(_cursorIndexOfHolidayReminder);
        // Values go to the constructor in the same order as the holiday insert's column list.
        _item = new TblHolidays(_tmpId,_tmpHolidayId,_tmpHolidayName,_tmpHolidayCountryName,_tmpHolidayDate,_tmpHolidayNote,_tmpHolidayReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TblHolidays getHolidayDate(Integer holidayId) {
    // Same query as isHolidayExist but keeps only the first row. It returns null when nothing
    // matches or the argument is null, and the query does not fix which row comes first when
    // several match.
    final String _sql = "SELECT * FROM holidays_table WHERE holidayId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (holidayId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, holidayId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHolidayId = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayId");
      final int _cursorIndexOfHolidayName = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayName");
      final int _cursorIndexOfHolidayCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayCountryName");
      final int _cursorIndexOfHolidayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayDate");
      final int _cursorIndexOfHolidayNote = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayNote");
      final int _cursorIndexOfHolidayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "holidayReminder");
      final TblHolidays _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpHolidayId;
        _tmpHolidayId = _cursor.getInt(_cursorIndexOfHolidayId);
        final String _tmpHolidayName;
        _tmpHolidayName = _cursor.getString(_cursorIndexOfHolidayName);
        final String _tmpHolidayCountryName;
        _tmpHolidayCountryName = _cursor.getString(_cursorIndexOfHolidayCountryName);
        final long _tmpHolidayDate;
        _tmpHolidayDate = _cursor.getLong(_cursorIndexOfHolidayDate);
        final String _tmpHolidayNote;
        _tmpHolidayNote = _cursor.getString(_cursorIndexOfHolidayNote);
        final int _tmpHolidayReminder;
        _tmpHolidayReminder = _cursor.getInt(_cursorIndexOfHolidayReminder);
        _result = new TblHolidays(_tmpId,_tmpHolidayId,_tmpHolidayName,_tmpHolidayCountryName,_tmpHolidayDate,_tmpHolidayNote,_tmpHolidayReminder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isEventTagExist(String tagName) {
    // With SELECT *, getInt(0) yields the first column of the first matching row rather than a
    // count. It returns 0 when no row matches or the tag is null.
    final String _sql = "SELECT * FROM event_tag WHERE eventTag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tagName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isCalendarDisplayNameExist(String displayCalendar) {
    // The filter is on accountName. As in isEventTagExist, the result is the first column of the
    // first match, or 0 when nothing matches or the argument is null.
    final String _sql = "SELECT * FROM calendar_account_table WHERE accountName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (displayCalendar == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, displayCalendar);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int checkCalendarAccountSelected(int calendarId, int selectedCalendar) {
    // selectedCalendar is compared with the stored 1 or 0. Pass 1 to ask whether this calendarId
    // is marked selected and 0 to ask whether it is unselected; any other value matches nothing.
    final String _sql = "SELECT * FROM calendar_account_table WHERE calendarId = ?  AND isSelectedAccount =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, calendarId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, selectedCalendar);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 of the first match is returned. The method also returns 0 when no row has that
        // calendarId with that selection flag.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
