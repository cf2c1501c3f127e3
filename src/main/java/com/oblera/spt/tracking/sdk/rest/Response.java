/*
 * Result of a request: an OK or ERROR type with a response body, an optional error body, or the
 * exception behind a failure.
 */
package com.oblera.spt.tracking.sdk.rest;

public class Response {

    private final Type type;
    private final String responseBody;
    private final String errorBody;
    private final Exception exception;

    public Response(Type type, String responseBody) {
        this.type = type;
        this.responseBody = responseBody;
        this.exception = null;
        this.errorBody = null;
    }

    /**
     * Only the exception constructor sets exception, so results built from bodies always have a
     * null exception.
     */
    public Response(Type type, String responseBody, String errorBody) {
        this.type = type;
        this.exception = null;
        this.responseBody = responseBody;
        this.errorBody = errorBody;
    }

    /**
     * The type is always ERROR here, and the response body is empty rather than null, so callers
     * can read it without a null check.
     */
    public Response(Exception exception) {
        this.type = Type.ERROR;
        this.exception = exception;
        this.errorBody = null;
        this.responseBody = "";
    }

    public String getErrorBody() {
        return errorBody;
    }

    public Exception getException() {
        return exception;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        ERROR,
        OK;
    }


}
