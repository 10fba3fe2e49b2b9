/*
 * Supplies the concrete Room database for the calendar data: it builds the SQLite open helper that
 * creates, validates and migrates four tables, sets up change tracking on them, and hands out a
 * lazily built DAO. When a file is opened, RoomOpenHelper calls the delegate defined in
 * createOpenHelper. That delegate either creates the schema and records an identity hash, or
 * checks the stored tables column by column against the expected layout. The same four table names
 * appear in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so a schema change must be made in each of them and in the hash values.
 * calendarAppDao returns one DAO per database instance, built on the first call.
 */
package com.lorsaria.calenderplanner.datalayers.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarDatabase_Impl extends CalendarDatabase {
    // Cached DAO; volatile so that the unsynchronized first read in calendarAppDao sees an
    // instance fully published by another thread.
    private volatile CalendarAppDao _calendarAppDao;

    // Wraps a RoomOpenHelper around the delegate below and returns the helper made by the
    // configured factory; Room reaches the delegate's hooks through that helper when the file is
    // created, opened or migrated.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version; a file at another version goes through Room's migration
        // handling, which can end in dropAllTables when destructive fallback is allowed.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a new file. IF NOT EXISTS keeps an already present table as it is
                // instead of failing. calendarId is a plain primary key without AUTOINCREMENT, so
                // callers must supply it and no two rows can share it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `calendar_account_table` (`calendarId` INTEGER NOT NULL, `calendarDisplayName` TEXT NOT NULL, `accountName` TEXT NOT NULL, `ownerAccount` TEXT NOT NULL, `isSelectedAccount` INTEGER NOT NULL, PRIMARY KEY(`calendarId`))");
                // taskId uses AUTOINCREMENT, so SQLite never reuses a task id, even after rows are
                // deleted; a null id lets SQLite pick the next one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `task_table` (`taskId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskName` TEXT NOT NULL, `taskDate` INTEGER NOT NULL, `taskPin` INTEGER NOT NULL, `taskNote` TEXT NOT NULL, `taskIsComplete` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `viewType` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `event_tag` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT NOT NULL, `eventTag` TEXT NOT NULL)");
                // holidayId has no unique constraint, so the same holidayId can be stored in
                // several rows, each with its own id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `holidays_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `holidayId` INTEGER NOT NULL, `holidayName` TEXT NOT NULL, `holidayCountryName` TEXT NOT NULL, `holidayDate` INTEGER NOT NULL, `holidayNote` TEXT NOT NULL, `holidayReminder` INTEGER NOT NULL)");
                // room_master_table holds a single row keyed by id 42. INSERT OR REPLACE
                // overwrites that row instead of adding another, and the hash literal must equal
                // the first hash passed to RoomOpenHelper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a72068af254ce4e76eb04c8fbda6b9ec')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the four entity tables, then tells each registered callback about the
                // destructive migration, after the data is gone.
                _db.execSQL("DROP TABLE IF EXISTS `calendar_account_table`");
                _db.execSQL("DROP TABLE IF EXISTS `task_table`");
                _db.execSQL("DROP TABLE IF EXISTS `event_tag`");
                _db.execSQL("DROP TABLE IF EXISTS `holidays_table`");
                // The null check covers a database built without callbacks.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables on a new file, passing the database to each callback
                // in registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker initialized before the callbacks
                // run, so a callback that queries or observes tables finds them ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes triggers Room adds for keeping FTS tables in sync before migrations
                // alter the schema.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCalendarTblCalendarAccount = new HashMap<String, TableInfo.Column>(5);
                // Column arguments are name, declared type, NOT NULL flag and position in the
                // primary key, where 1 marks the key column and 0 any other. For example, a file
                // whose calendarId was declared TEXT would fail here.
                _columnsCalendarTblCalendarAccount.put("calendarId", new TableInfo.Column("calendarId", "INTEGER", true, 1, null, 1));
                _columnsCalendarTblCalendarAccount.put("calendarDisplayName", new TableInfo.Column("calendarDisplayName", "TEXT", true, 0, null, 1));
                _columnsCalendarTblCalendarAccount.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 0, null, 1));
                _columnsCalendarTblCalendarAccount.put("ownerAccount", new TableInfo.Column("ownerAccount", "TEXT", true, 0, null, 1));
                _columnsCalendarTblCalendarAccount.put("isSelectedAccount", new TableInfo.Column("isSelectedAccount", "INTEGER", true, 0, null, 1));
                // Empty sets: the expected layout has no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarTblCalendarAccount = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCalendarTblCalendarAccount = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCalendarTblCalendarAccount = new TableInfo("calendar_account_table", _columnsCalendarTblCalendarAccount, _foreignKeysCalendarTblCalendarAccount, _indicesCalendarTblCalendarAccount);
                final TableInfo _existingCalendarTblCalendarAccount = TableInfo.read(_db, "calendar_account_table");
                // A missing table reads back with no columns, which also fails equality and yields
                // this message.
                if (!_infoCalendarTblCalendarAccount.equals(_existingCalendarTblCalendarAccount)) {
                    // The message names the table and entity class, then prints the expected and
                    // found layouts; RoomOpenHelper turns an invalid result into an exception.
                    return new RoomOpenHelper.ValidationResult(false, "calendar_account_table(com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount).\n"
                            + " Expected:\n" + _infoCalendarTblCalendarAccount + "\n"
                            + " Found:\n" + _existingCalendarTblCalendarAccount);
                }
                // task_table expects eight columns, with taskId the only primary-key column.
                final HashMap<String, TableInfo.Column> _columnsTaskTblTask = new HashMap<String, TableInfo.Column>(8);
                _columnsTaskTblTask.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1, null, 1));
                _columnsTaskTblTask.put("taskName", new TableInfo.Column("taskName", "TEXT", true, 0, null, 1));
                _columnsTaskTblTask.put("taskDate", new TableInfo.Column("taskDate", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("taskPin", new TableInfo.Column("taskPin", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("taskNote", new TableInfo.Column("taskNote", "TEXT", true, 0, null, 1));
                _columnsTaskTblTask.put("taskIsComplete", new TableInfo.Column("taskIsComplete", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTaskTblTask.put("viewType", new TableInfo.Column("viewType", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskTblTask = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTaskTblTask = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTaskTblTask = new TableInfo("task_table", _columnsTaskTblTask, _foreignKeysTaskTblTask, _indicesTaskTblTask);
                final TableInfo _existingTaskTblTask = TableInfo.read(_db, "task_table");
                if (!_infoTaskTblTask.equals(_existingTaskTblTask)) {
                    return new RoomOpenHelper.ValidationResult(false, "task_table(com.lorsaria.calenderplanner.datalayers.database.TblTask).\n"
                            + " Expected:\n" + _infoTaskTblTask + "\n"
                            + " Found:\n" + _existingTaskTblTask);
                }
                final HashMap<String, TableInfo.Column> _columnsEventTagTblEventTag = new HashMap<String, TableInfo.Column>(3);
                _columnsEventTagTblEventTag.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, 1));
                _columnsEventTagTblEventTag.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0, null, 1));
                _columnsEventTagTblEventTag.put("eventTag", new TableInfo.Column("eventTag", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEventTagTblEventTag = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEventTagTblEventTag = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEventTagTblEventTag = new TableInfo("event_tag", _columnsEventTagTblEventTag, _foreignKeysEventTagTblEventTag, _indicesEventTagTblEventTag);
                final TableInfo _existingEventTagTblEventTag = TableInfo.read(_db, "event_tag");
                if (!_infoEventTagTblEventTag.equals(_existingEventTagTblEventTag)) {
                    return new RoomOpenHelper.ValidationResult(false, "event_tag(com.lorsaria.calenderplanner.datalayers.database.TblEventTag).\n"
                            + " Expected:\n" + _infoEventTagTblEventTag + "\n"
                            + " Found:\n" + _existingEventTagTblEventTag);
                }
                // holidays_table is keyed by id alone; holidayId is an ordinary column.
                final HashMap<String, TableInfo.Column> _columnsHolidaysTableTblHolidays = new HashMap<String, TableInfo.Column>(7);
                _columnsHolidaysTableTblHolidays.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayId", new TableInfo.Column("holidayId", "INTEGER", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayName", new TableInfo.Column("holidayName", "TEXT", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayCountryName", new TableInfo.Column("holidayCountryName", "TEXT", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayDate", new TableInfo.Column("holidayDate", "INTEGER", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayNote", new TableInfo.Column("holidayNote", "TEXT", true, 0, null, 1));
                _columnsHolidaysTableTblHolidays.put("holidayReminder", new TableInfo.Column("holidayReminder", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHolidaysTableTblHolidays = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHolidaysTableTblHolidays = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHolidaysTableTblHolidays = new TableInfo("holidays_table", _columnsHolidaysTableTblHolidays, _foreignKeysHolidaysTableTblHolidays, _indicesHolidaysTableTblHolidays);
                final TableInfo _existingHolidaysTableTblHolidays = TableInfo.read(_db, "holidays_table");
                if (!_infoHolidaysTableTblHolidays.equals(_existingHolidaysTableTblHolidays)) {
                    return new RoomOpenHelper.ValidationResult(false, "holidays_table(com.lorsaria.calenderplanner.datalayers.database.TblHolidays).\n"
                            + " Expected:\n" + _infoHolidaysTableTblHolidays + "\n"
                            + " Found:\n" + _existingHolidaysTableTblHolidays);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing needs to happen after a migration here.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "a72068af254ce4e76eb04c8fbda6b9ec", "ce2c28878ca647e2ec0eccd6fbf66d51");
        // The helper gets the database name from the configuration, where null means an in-memory
        // database, and gets the RoomOpenHelper as its callback, which is how the delegate above
        // is reached.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the four
        // listed tables are watched. A table added to the schema but not to this list would send
        // no change notifications.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "calendar_account_table","task_table","event_tag","holidays_table");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the database was built to allow main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four DELETEs share one transaction: either every table is emptied, or if one
            // statement throws, endTransaction rolls all of them back.
            super.beginTransaction();
            // DELETE keeps the tables and their sqlite_sequence entries, so a task inserted after
            // clearing gets an id above the highest one used before.
            _db.execSQL("DELETE FROM `calendar_account_table`");
            _db.execSQL("DELETE FROM `task_table`");
            _db.execSQL("DELETE FROM `event_tag`");
            _db.execSQL("DELETE FROM `holidays_table`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even on failure; without setTransactionSuccessful it rolls the deletes back.
            super.endTransaction();
            // Forces a full WAL checkpoint so the deletions reach the main file before VACUUM; the
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open; for example, calling this from within runInTransaction leaves the
            // file unshrunk.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CalendarAppDao calendarAppDao() {
        if (_calendarAppDao != null) {
            return _calendarAppDao;
        } else {
            synchronized(this) {
                if(_calendarAppDao == null) {
                    _calendarAppDao = new CalendarAppDao_Impl(this);
                }
                // Returned inside the lock so every caller gets the single instance that was
                // stored.
                return _calendarAppDao;
            }
        }
    }
}
