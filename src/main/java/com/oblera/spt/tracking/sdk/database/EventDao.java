package com.oblera.spt.tracking.sdk.database;

import com.oblera.spt.tracking.sdk.schema.events.BaseEvent;

import java.util.Queue;

/**
 * Interface containing the Data Access Object that the rest of the Tracking SDK module is using
 * when storing and retriving EventDTOs to and from the local data store.
 */
public interface EventDao {
    /**
     * The maximum expected number of events that can be queued in the local database. This is
     * currently only used as a measure of triggering the call to {@link #truncate(int) truncate}
     */
    int MAX_QUEUED_EVENTS = 5000;

    /**
     * Delete one event from the local database.
     * @param eventId id of the row to delete.
     * @return {@code true} if the delete operation was a success, {@code false} if the row was missing.
     */
    DaoResult<Boolean> delete(long eventId);

    /**
     * Delete all events from the local database.
     * @return the number of deleted rows.
     */
    DaoResult<Integer> deleteAll();


    /**
     * The number of events stored in the local database.
     * @return the number of events.
     */
    DaoResult<Long> eventCount();

    /**
     * Retrieves all the events from the local database as a {@link Queue}.
     * @return all events from the local database as a {@link Queue}.
     */
    DaoResult<Queue<EventRow>> findAll();

    /**
     * Finds the row with the specified id.
     * @param id id of the row to fetch.
     * @return row with the specified id or a DaoResult containing a {@link java.util.NoSuchElementException}.
     */
    DaoResult<EventRow> findById(long id);


    /**
     * Helper function that allows clients of this API to check of the local database is empty.
     * @return true if the database is empty.
     */
    boolean isEmpty();


    /**
     * Storing the {@code sptEvent} to locale database.
     * @param sptEvent the event to serialize to the database.
     * @return Value of the primary key of the stored column or a DaoResult containing
     *          {@code -1} if unsuccessful.
     */
    DaoResult<Long> save(BaseEvent sptEvent);

    /**
     * Truncates the event table to a maximum size number of rows.
     * @param maxSize the maximum number of rows to leave in the table.
     * @return the number of rows that were deleted.
     */
    DaoResult<Integer> truncate(int maxSize);

    /**
     * Update the sending attempt count for SPT event {@code id}.
     * @param id The SPT event primary key.
     * @param retryCount The new sending attempt count.
     * @return true on successful update of the database.
     */
    DaoResult<Boolean> updateRetryCount(long id, int retryCount);
}
