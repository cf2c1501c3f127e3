package com.oblera.spt.tracking.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.schema.events.BaseEvent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Database for storing SPT tracking events.
 */
public class EventDatabaseAdapter {

    public static final String COLUMN_PRIMARY_KEY = "_id";
    public static final String COLUMN_EVENT = "event";
    public static final String COLUMN_RETRY_COUNT = "retrycount";
    public static final String COLUMN_CREATED = "created";

    private static final String TAG = EventDatabaseAdapter.class.getSimpleName();

    // Database.
    private static final String EVENT_TABLE = "Event";
    private static final String[] COLUMNS = new String[]{COLUMN_PRIMARY_KEY, COLUMN_EVENT, COLUMN_RETRY_COUNT, COLUMN_CREATED};
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE
            + " (" + COLUMN_PRIMARY_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_EVENT + " TEXT,"
            + COLUMN_RETRY_COUNT + " INTEGER DEFAULT 0,"
            + COLUMN_CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ");";
    private static final String DATABASE_NAME = "TrackingDatabase";
    private static final int DATABASE_VERSION = 2;

    // SQL helper constants.
    private static final String DATABASE_WHERE_ID_EQUALS = COLUMN_PRIMARY_KEY + " = ?";
    private static final String DATABASE_EVENT_ROW_COUNT = "SELECT COUNT(*) FROM " + EVENT_TABLE;
    // Delete each row.
    private static final String DATABASE_GET_ROW_COUNT = "1";

    private static EventDatabaseHelper databaseHelper;
    private final Context context;

    private static SQLiteDatabase sqliteDatabase;

    public EventDatabaseAdapter(Context context) {
        this.context = context;
    }

    private boolean isOpened() {
        return (databaseHelper != null && sqliteDatabase != null && sqliteDatabase.isOpen());
    }

    /** Release all resources associated with the SQLite database. */
    public void close() {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
    }

    /**
     * Returns the count of rows in the event table.
     *
     * @return count of rows in table
     */
    public long count() {
        return DatabaseUtils.queryNumEntries(sqliteDatabase, EVENT_TABLE);
    }

    /**
     * Delete all SPT events.
     *
     * @return the number of rows affected if a whereClause is passed in, 0 otherwise. To remove all rows and get a count pass "1" as the whereClause.
     */
    public int deleteAllEvents() {
        return sqliteDatabase.delete(EVENT_TABLE, DATABASE_GET_ROW_COUNT, null);
    }

    /**
     * Delete row with primary key {@code rowId} from the Event table.
     *
     * @param rowId The primary key of the row to be deleted.
     * @return {@code true} if the delete operation was a
     * success, {@code false} if the row was missing.
     */
    public boolean deleteById(long rowId) {
        return sqliteDatabase.delete(EVENT_TABLE, DATABASE_WHERE_ID_EQUALS, new String[]{String.valueOf(rowId)}) == 1;
    }


    /**
     * Returns all rows from the event table.
     *
     * @return all rows in the event table.
     */
    public Cursor findAllEvents() {
        return sqliteDatabase.query(EVENT_TABLE, COLUMNS, null, null, null, null, null);
    }

    @Nullable
    public Cursor findById(long id) {
        return sqliteDatabase.query(EVENT_TABLE, COLUMNS, DATABASE_WHERE_ID_EQUALS, new String[]{String.valueOf(id)}, null, null, null);
    }

    /**
     * Getter for the field indicating if the database is empty or not.
     *
     * @return true if the database is empty.
     */
    public boolean isEmpty() {
        Cursor cursor = null;
        try {
            cursor = sqliteDatabase.rawQuery(DATABASE_EVENT_ROW_COUNT, null);
            return !(cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @SuppressFBWarnings({"ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"})
    public boolean open() throws SQLException {
        if(!isOpened()){
            databaseHelper = new EventDatabaseHelper(context);
            sqliteDatabase = databaseHelper.getWritableDatabase();
        }
        return isOpened();
    }

    /**
     * Insert an event into the Event table.
     *
     * @param event The event to store.
     * @return the new rowId if successful.
     */
    public long storeEvent(final BaseEvent event) {
        SPTLog.d(TAG, "Storing event " + event);
        ContentValues contentValues = new ContentValues();
        contentValues.put(EventDatabaseAdapter.COLUMN_EVENT, event.serialize());
        return sqliteDatabase.insert(EVENT_TABLE, null, contentValues);
    }

    /**
     * Helper method to manage the size of the event table.
     *
     * @param maxSize the maximum number of rows to keep in the table.
     * @return the number of affected rows if a whereClause is passed in, 0 otherwise.
     */
    public int truncate(int maxSize) {
        return sqliteDatabase.delete(EVENT_TABLE, "ROWID NOT IN ( " + "SELECT ROWID FROM " + EVENT_TABLE + " ORDER BY " + EventDatabaseAdapter.COLUMN_CREATED + " DESC, ROWID DESC "
                        + " LIMIT " + maxSize + " )",
                new String[]{});
    }

    /**
     * Update the sending attempt count for SPT event {@code id}.
     *
     * @param rowId      The id to update.
     * @param retryCount The new sending attempt count.
     * @return true on successful update in the database.
     */
    public boolean updateRetryCount(long rowId, int retryCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_RETRY_COUNT, retryCount);
        return sqliteDatabase.update(EVENT_TABLE, contentValues, DATABASE_WHERE_ID_EQUALS, new String[]{String.valueOf(rowId)}) == 1;
    }

    private static class EventDatabaseHelper extends SQLiteOpenHelper {

        EventDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SPTLog.d(TAG, DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SPTLog.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
            db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE);
            onCreate(db);
        }
    }

}
