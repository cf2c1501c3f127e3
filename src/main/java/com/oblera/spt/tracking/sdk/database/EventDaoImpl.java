/*
 * Stores tracking events in a local database through EventDatabaseAdapter and runs each operation
 * behind one fair lock shared by all instances. Every public method wraps its work in a DaoCommand
 * handed to doSafe, which takes the lock, opens the adapter, runs the command and closes the
 * adapter again. Failures come back as a DaoResult holding an exception instead of being thrown.
 * Cursor rows become EventRow objects, rows with no event JSON are skipped, and save may trim the
 * table in a separate locked call before inserting.
 */
package com.oblera.spt.tracking.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.oblera.spt.tracking.sdk.SDKGson;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.schema.events.BaseEvent;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class EventDaoImpl implements EventDao {

    public static final String TAG = EventDaoImpl.class.getSimpleName();
    /**
     * Static and fair, so threads from any instance wait in arrival order and only one command
     * touches the database at a time.
     */
    private static final ReentrantLock lock = new ReentrantLock(true);
    private static final Gson gson = SDKGson.createDBGson();

    private EventDatabaseAdapter databaseAdapter;

    public EventDaoImpl(final Context context) {
        this.databaseAdapter = new EventDatabaseAdapter(context);
    }

    private void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Nullable
    private EventRow extractEventRow(Cursor cursor) {
        long id = Long.parseLong(cursor.getString(cursor.getColumnIndex(EventDatabaseAdapter.COLUMN_PRIMARY_KEY)));
        String sptEventJson = cursor.getString((cursor.getColumnIndex(EventDatabaseAdapter.COLUMN_EVENT)));
        int retryCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex(EventDatabaseAdapter.COLUMN_RETRY_COUNT)));

        if (sptEventJson == null) {
            // Rows without event data are logged and skipped.
            SPTLog.d(TAG, "Found erroneous (null) spt event string. Ignoring...");
            return null;
        }
        // Creating the event row.
        return new EventRow(id, sptEventJson, retryCount);
    }

    private Queue<EventRow> extractEvents(Cursor cursor) {
        Queue<EventRow> sptEvents = new LinkedList<EventRow>();
        // Starting before the first row, moveToNext visits every row in order, and an empty cursor
        // yields an empty queue.
        while (cursor.moveToNext()) {
            EventRow eventRow = extractEventRow(cursor);
            // extractEventRow returns null for rows without event data.
            if (eventRow != null) {
                sptEvents.add(eventRow);
            }
        }
        return sptEvents;
    }

    /**
     * Delete one event from the local database.
     * @param eventId id of the row to delete.
     * @return {@code true} if the delete operation was a success, {@code false} if the row was missing.
     */
    @Override
    public DaoResult<Boolean> delete(final long eventId) {
        return doSafe(new DaoCommand<Boolean>(){
            @Override
            public DaoResult<Boolean> perform(EventDatabaseAdapter adapter) {
                boolean success = adapter.deleteById(eventId);
                return new DaoResult<>(success);
            }
        });
    }

    @Override
    public DaoResult<Integer> deleteAll() {
        return doSafe(new DaoCommand<Integer>(){
            @Override
            public DaoResult<Integer> perform(EventDatabaseAdapter adapter) {
                int count = adapter.deleteAllEvents();
                return new DaoResult<>(count);
            }
        });
    }

    public <T> DaoResult<T> doSafe(DaoCommand<T> command) {
        try {
            // Waits up to 10 seconds; on timeout or interruption the caller gets a failed result
            // instead of blocking indefinitely.
            if (lock.tryLock(10, TimeUnit.SECONDS)) {
                try {
                    if (databaseAdapter.open()) {
                        return command.perform(databaseAdapter);
                    }
                    return new DaoResult<>(new IllegalStateException("Unable to open database"));
                } catch (SQLException exception) {
                    return new DaoResult<>(exception);

                } finally {
                    // Runs after every command, including failed ones, so each call opens the
                    // adapter afresh.
                    databaseAdapter.close();
                }
            }
            return new DaoResult<>(new IllegalStateException("Unable to acquire lock"));
        } catch (InterruptedException ignored) {
            return new DaoResult<>(new IllegalStateException("Unable to acquire lock"));
        } finally {
            // Guarded because after a timeout or interruption this thread never took the lock, and
            // unlocking a ReentrantLock it does not hold throws IllegalMonitorStateException.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public DaoResult<Long> eventCount() {
        return doSafe(new DaoCommand<Long>(){
            @Override
            public DaoResult<Long> perform(EventDatabaseAdapter adapter) {
                long count = adapter.count();
                return new DaoResult<>(count);
            }
        });
    }

    @NonNull
    @Override
    public DaoResult<Queue<EventRow>> findAll() {
        return doSafe(new DaoCommand<Queue<EventRow>>(){
            @Override
            public DaoResult<Queue<EventRow>> perform(EventDatabaseAdapter adapter) {
                Cursor cursor = null;
                try {
                    cursor = adapter.findAllEvents();
                    Queue<EventRow> sptEvents = extractEvents(cursor);
                    return new DaoResult<>(sptEvents);

                } finally {
                    // The cursor is closed before the result is returned, which is fine because
                    // extractEvents has already copied each row into an EventRow.
                    close(cursor);
                }
            }
        });

    }

    @Nullable
    @Override
    public DaoResult<EventRow> findById(final long id) {
        return doSafe(new DaoCommand<EventRow>(){
            @Override
            public DaoResult<EventRow> perform(EventDatabaseAdapter adapter) {
                Cursor cursor = null;
                try {
                    cursor = adapter.findById(id);
                    // A missing row gives a failed result with NoSuchElementException, while a row
                    // with null event JSON gives a result whose value is null.
                    if (cursor != null && cursor.moveToNext()) {
                        EventRow sptEvent = extractEventRow(cursor);
                        return new DaoResult<>(sptEvent);
                    }
                    return new DaoResult<>(new NoSuchElementException());
                } finally {
                    close(cursor);
                }
            }
        });
    }

    @Override
    public boolean isEmpty() {
        DaoResult<Boolean> result = doSafe(new DaoCommand<Boolean>() {
            @Override
            public DaoResult<Boolean> perform(EventDatabaseAdapter adapter) {
                boolean empty = adapter.isEmpty();
                return new DaoResult<>(empty);
            }
        });

        // Any failure, such as a lock timeout, open failure or SQL error, counts as empty, so
        // callers see nothing pending when the database cannot be read.
        return !result.isSuccess() || result.getValue();
    }

    @Override
    public DaoResult<Long> save(final BaseEvent event) {
        // Counting, trimming and inserting each take the lock separately, so another thread can
        // insert in between; a null count skips trimming, and trimming runs only when the count is
        // strictly above MAX_QUEUED_EVENTS.
        Long count = eventCount().getValue();
        if(count != null && count > MAX_QUEUED_EVENTS){
            truncate(MAX_QUEUED_EVENTS);
        }

        return doSafe(new DaoCommand<Long>(){
            @Override
            public DaoResult<Long> perform(EventDatabaseAdapter adapter) {
                long id = adapter.storeEvent(event);
                return new DaoResult<>(id);
            }
        });

    }

    @Override
    public DaoResult<Integer> truncate(final int maxSize) {
        return doSafe(new DaoCommand<Integer>() {
            @Override
            public DaoResult<Integer> perform(EventDatabaseAdapter adapter) {
                int count = adapter.truncate(maxSize);
                return new DaoResult<>(count);
            }
        });
    }

    @Override
    public DaoResult<Boolean> updateRetryCount(final long id, final int retryCount) {
        return doSafe(new DaoCommand<Boolean>(){
            @Override
            public DaoResult<Boolean> perform(EventDatabaseAdapter adapter) {
                boolean success = adapter.updateRetryCount(id, retryCount);
                return new DaoResult<>(success);
            }
        });
    }
}
