package com.oblera.spt.tracking.sdk.database;

/**
 * Abstract class designed to wrap multiple statements accessing the local sqlite database using a
 * {@link EventDatabaseAdapter} that owns a single {@link android.database.sqlite.SQLiteDatabase}.
 * The reasoning behind this class and all the supporting classes is to protect access to these
 * statements so that they never get interleaved. This is done by performing all interaction with
 * the database using an abstraction, the normally used services would start their interaction with
 * the database using a try with lock statement (using Java's
 * {@link java.util.concurrent.locks.Lock} class).
 */
public abstract class DaoCommand<T> {
    /**
     * The execute method defines the actual logic of how to use the database, subclasses should
     * specify the database interaction in an implementation of this method.
     *
     * @param adapter the {@link EventDatabaseAdapter} to use to interact with the database.
     * @return a value of type {@code T} specified by the concrete implementation. T is one of the
     * concrete {@link EventDaoImpl#doSafe(DaoCommand)} and {@link EventDao} methods specific types.
     * Also returns any exception that the underlying SQLiteDatabase might have thrown.
     */
    public abstract DaoResult<T> perform(EventDatabaseAdapter adapter);
}
