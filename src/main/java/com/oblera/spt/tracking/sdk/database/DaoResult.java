package com.oblera.spt.tracking.sdk.database;

import android.support.annotation.Nullable;

/**
 * Class representing the result of a {@link EventDao} method call.
 */
public class DaoResult<T> {
    private Exception exception;

    private T value = null;

    /**
     * Constructor for the case of a successful call.
     * @param value the value returned by the call.
     */
    public DaoResult(T value) {
        this.value = value;
    }

    /**
     * Constructor for the error case.
     * @param e the exception thrown by the underlying database.
     */
    public DaoResult(Exception e) {
        this.exception = e;
    }

    /**
     * Return the exception thrown by the database or null if there was no error.
     * @return null if successful, else the {@link Exception}.
     */
    @Nullable
    public Exception getException() {
        return exception;
    }

    /**
     * The value resulting from the method call, or null if there was an error.
     * @return the value.
     */
    @Nullable
    public T getValue() {
        return value;
    }

    public boolean isSuccess() {
        return (exception == null);
    }

    @Override
    public String toString() {
        return "DaoResult{" +
                "success=" + isSuccess() +
                ", value=" + value +
                ", exception=" + exception +
                '}';
    }
}
