package com.lorsaria.calenderplanner.datalayers.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The same four tables are created in createAllTables, dropped in dropAllTables, checked in
 * onValidateSchema, tracked in createInvalidationTracker and emptied in clearAllTables. A table
 * added to one of these must be added to all five.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarDatabase_Impl extends CalendarDatabase {
    // volatile, so the unlocked read in calendarAppDao sees either null or a fully constructed
    // DAO.
    private volatile CalendarAppDao _calendarAppDao;

    @Override
    protected d.r.a.c createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version that Room compares with the version
        // stored in the database file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(d.r.a.b _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `calendar_account_table` (`calendarId` INTEGER NOT NULL, `calendarDisplayName` TEXT NOT NULL, `accountName` TEXT NOT NULL, `ownerAccount` TEXT NOT NULL, `isSelectedAccount` INTEGER NOT NULL, PRIMARY KEY(`calendarId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `task_table` (`taskId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskName` TEXT NOT NULL, `taskDate` INTEGER NOT NULL, `taskPin` INTEGER NOT NULL, `taskNote` TEXT NOT NULL, `taskIsComplete` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `viewType` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `event_tag` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT NOT NULL, `eventTag` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `holidays_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `holidayId` INTEGER NOT NULL, `holidayName` TEXT NOT NULL, `holidayCountryName` TEXT NOT NULL, `holidayDate` INTEGER NOT NULL, `holidayNote` TEXT NOT NULL, `holidayReminder` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash. It must equal the first hash given to
                // RoomOpenHelper after the delegate, because Room compares the two on open to
                // detect a changed schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a72068af254ce4e76eb04c8fbda6b9ec')");
            }

            @Override
            public void dropAllTables(d.r.a.b _db) {
                // No table declares foreign keys, so the drop order does not matter.
                _db.execSQL("DROP TABLE IF EXISTS `calendar_account_table`");
                _db.execSQL("DROP TABLE IF EXISTS `task_table`");
                _db.execSQL("DROP TABLE IF EXISTS `event_tag`");
                _db.execSQL("DROP TABLE IF EXISTS `holidays_table`");
                // Registered callbacks run only after all four tables are gone.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void onCreate(d.r.a.b _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void onOpen(d.r.a.b _db) {
                // mDatabase is set before the invalidation tracker and callbacks run, so both see
                // the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(d.r.a.b _db) {
                androidx.room.s.c.a(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(d.r.a.b _db) {
                // Each table's expected shape is built and compared with what the open database
                // reports. It must match the CREATE TABLE text column by column. Each map's
                // capacity equals its column count, here 5.
                final HashMap<String, androidx.room.s.g_2.a> _columnsCalendarTblCalendarAccount = new HashMap<String, androidx.room.s.g_2.a>(5);
                _columnsCalendarTblCalendarAccount.put("calendarId", new androidx.room.s.g_2.a("calendarId", "INTEGER", true, 1, null, 1));
                _columnsCalendarTblCalendarAccount.put("calendarDisplayName", new androidx.room.s.g_2.a("calendarDisplayName", "TEXT", true, 0, null, 1));
                _columnsCalendarTblCalendarAccount.put("accountName", new androidx.room.s.g_2.a("accountName", "TEXT", true, 0, null, 1));
                _columnsCalendarTblCalendarAccount.put("ownerAccount", new androidx.room.s.g_2.a("ownerAccount", "TEXT", true, 0, null, 1));
                _columnsCalendarTblCalendarAccount.put("isSelectedAccount", new androidx.room.s.g_2.a("isSelectedAccount", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.s.g_2.b> _foreignKeysCalendarTblCalendarAccount = new HashSet<androidx.room.s.g_2.b>(0);
                final HashSet<androidx.room.s.g_2.d_2> _indicesCalendarTblCalendarAccount = new HashSet<androidx.room.s.g_2.d_2>(0);
                final androidx.room.s.g_2 _infoCalendarTblCalendarAccount = new androidx.room.s.g_2("calendar_account_table", _columnsCalendarTblCalendarAccount, _foreignKeysCalendarTblCalendarAccount, _indicesCalendarTblCalendarAccount);
                final androidx.room.s.g_2 _existingCalendarTblCalendarAccount = androidx.room.s.g_2.a(_db, "calendar_account_table");
                // The first table that does not match ends validation with an
                // expected-versus-found message, and later tables go unchecked.
                if (!_infoCalendarTblCalendarAccount.equals(_existingCalendarTblCalendarAccount)) {
                    return new RoomOpenHelper.ValidationResult(false, "calendar_account_table(com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount).\n"
                            + " Expected:\n" + _infoCalendarTblCalendarAccount + "\n"
                            + " Found:\n" + _existingCalendarTblCalendarAccount);
                }
                final HashMap<String, androidx.room.s.g_2.a> _columnsTaskTblTask = new HashMap<String, androidx.room.s.g_2.a>(8);
                _columnsTaskTblTask.put("taskId", new androidx.room.s.g_2.a("taskId", "INTEGER", true, 1, null, 1));
                _columnsTaskTblTask.put("taskName", new androidx.room.s.g_2.a("taskName", "TEXT", true, 0, null, 1));
                _columnsTaskTblTask.put("taskDate", new androidx.room.s.g_2.a("taskDate", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("taskPin", new androidx.room.s.g_2.a("taskPin", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("taskNote", new androidx.room.s.g_2.a("taskNote", "TEXT", true, 0, null, 1));
                _columnsTaskTblTask.put("taskIsComplete", new androidx.room.s.g_2.a("taskIsComplete", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("isSelected", new androidx.room.s.g_2.a("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("viewType", new androidx.room.s.g_2.a("viewType", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.s.g_2.b> _foreignKeysTaskTblTask = new HashSet<androidx.room.s.g_2.b>(0);
                final HashSet<androidx.room.s.g_2.d_2> _indicesTaskTblTask = new HashSet<androidx.room.s.g_2.d_2>(0);
                final androidx.room.s.g_2 _infoTaskTblTask = new androidx.room.s.g_2("task_table", _columnsTaskTblTask, _foreignKeysTaskTblTask, _indicesTaskTblTask);
                final androidx.room.s.g_2 _existingTaskTblTask = androidx.room.s.g_2.a(_db, "task_table");
                if (!_infoTaskTblTask.equals(_existingTaskTblTask)) {
                    return new RoomOpenHelper.ValidationResult(false, "task_table(com.lorsaria.calenderplanner.datalayers.database.TblTask).\n"
                            + " Expected:\n" + _infoTaskTblTask + "\n"
                            + " Found:\n" + _existingTaskTblTask);
                }
                final HashMap<String, androidx.room.s.g_2.a> _columnsEventTagTblEventTag = new HashMap<String, androidx.room.s.g_2.a>(3);
                _columnsEventTagTblEventTag.put("eventId", new androidx.room.s.g_2.a("eventId", "INTEGER", true, 1, null, 1));
                _columnsEventTagTblEventTag.put("eventName", new androidx.room.s.g_2.a("eventName", "TEXT", true, 0, null, 1));
                _columnsEventTagTblEventTag.put("eventTag", new androidx.room.s.g_2.a("eventTag", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.s.g_2.b> _foreignKeysEventTagTblEventTag = new HashSet<androidx.room.s.g_2.b>(0);
                final HashSet<androidx.room.s.g_2.d_2> _indicesEventTagTblEventTag = new HashSet<androidx.room.s.g_2.d_2>(0);
                final androidx.room.s.g_2 _infoEventTagTblEventTag = new androidx.room.s.g_2("event_tag", _columnsEventTagTblEventTag, _foreignKeysEventTagTblEventTag, _indicesEventTagTblEventTag);
                final androidx.room.s.g_2 _existingEventTagTblEventTag = androidx.room.s.g_2.a(_db, "event_tag");
                if (!_infoEventTagTblEventTag.equals(_existingEventTagTblEventTag)) {
                    return new RoomOpenHelper.ValidationResult(false, "event_tag(com.lorsaria.calenderplanner.datalayers.database.TblEventTag).\n"
                            + " Expected:\n" + _infoEventTagTblEventTag + "\n"
                            + " Found:\n" + _existingEventTagTblEventTag);
                }
                final HashMap<String, androidx.room.s.g_2.a> _columnsHolidaysTableTblHolidays = new HashMap<String, androidx.room.s.g_2.a>(7);
                _columnsHolidaysTableTblHolidays.put("id", new androidx.room.s.g_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayId", new androidx.room.s.g_2.a("holidayId", "INTEGER", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayName", new androidx.room.s.g_2.a("holidayName", "TEXT", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayCountryName", new androidx.room.s.g_2.a("holidayCountryName", "TEXT", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayDate", new androidx.room.s.g_2.a("holidayDate", "INTEGER", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayNote", new androidx.room.s.g_2.a("holidayNote", "TEXT", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayReminder", new androidx.room.s.g_2.a("holidayReminder", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.s.g_2.b> _foreignKeysHolidaysTableTblHolidays = new HashSet<androidx.room.s.g_2.b>(0);
                final HashSet<androidx.room.s.g_2.d_2> _indicesHolidaysTableTblHolidays = new HashSet<androidx.room.s.g_2.d_2>(0);
                final androidx.room.s.g_2 _infoHolidaysTableTblHolidays = new androidx.room.s.g_2("holidays_table", _columnsHolidaysTableTblHolidays, _foreignKeysHolidaysTableTblHolidays, _indicesHolidaysTableTblHolidays);
                final androidx.room.s.g_2 _existingHolidaysTableTblHolidays = androidx.room.s.g_2.a(_db, "holidays_table");
                if (!_infoHolidaysTableTblHolidays.equals(_existingHolidaysTableTblHolidays)) {
                    return new RoomOpenHelper.ValidationResult(false, "holidays_table(com.lorsaria.calenderplanner.datalayers.database.TblHolidays).\n"
                            + " Expected:\n" + _infoHolidaysTableTblHolidays + "\n"
                            + " Found:\n" + _existingHolidaysTableTblHolidays);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(d.r.a.b _db) {
            }
        }, "a72068af254ce4e76eb04c8fbda6b9ec", "ce2c28878ca647e2ec0eccd6fbf66d51");
        final d.r.a.c.b.a _sqliteConfigBuilder = d.r.a.c.b.a(configuration.b);
        _sqliteConfigBuilder.c(configuration.c);
        _sqliteConfigBuilder.b(_openCallback);
        final d.r.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and only the four base
        // tables are watched for changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "calendar_account_table","task_table","event_tag","holidays_table");
    }

    @Override
    public void clearAllTables() {
        // Blocking SQL follows, so this call is refused on the main thread.
        super.assertNotMainThread();
        final d.r.a.b _db = super.getOpenHelper().w();
        try {
            // All four deletes share one transaction. If any fails, setTransactionSuccessful is
            // skipped and endTransaction rolls every delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `calendar_account_table`");
            _db.execSQL("DELETE FROM `task_table`");
            _db.execSQL("DELETE FROM `event_tag`");
            _db.execSQL("DELETE FROM `holidays_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so it runs even after a failed delete. A FULL checkpoint
            // copies the write-ahead log back into the main file before VACUUM compacts it.
            _db.y("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so when this is called within an outer
            // transaction the vacuum is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CalendarAppDao calendarAppDao() {
        // Double-checked locking: the common path reads the field without locking, and the second
        // check inside the lock keeps two threads from each building a DAO.
        if (_calendarAppDao != null) {
            return _calendarAppDao;
        } else {
            synchronized(this) {
                if(_calendarAppDao == null) {
                    _calendarAppDao = new CalendarAppDao_Impl(this);
                }
                return _calendarAppDao;
            }
        }
    }
}
