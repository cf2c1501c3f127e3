/*
 * Builds a tracking error record. Each one gets a new random URN id and wraps the given Throwable
 * as a single Cause holding its message and printed stack trace. The reporting Application is kept
 * as the item, next to a code supplied by the caller.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.UUID;

@SuppressWarnings("unused")
public class Error extends Content {

    /**
     * Snapshot of a Throwable taken when it is built; code holds the full printed stack trace, not
     * a short code.
     */
    private static class Cause {

        private final String code;
        private String description;

        public Cause(final Throwable throwable) {
            this.description = throwable.getMessage();
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            this.code = sw.toString();
        }

        public String getDescription() {
            return description;
        }
    }

    public SchemaObject item;
    public Cause[] cause;
    public String code;

    /**
     * A null throwable makes Cause's constructor throw NullPointerException. Each call draws a
     * fresh random UUID for the id.
     */
    public Error(final Application application, final String code, final Throwable throwable) {
        super("urn:oblera:error:" + UUID.randomUUID().toString());
        this.cause = new Cause[] {
                new Cause(throwable)
        };
        this.item = application;
        this.code = code;
    }

    @Override
    public String toString() {
        return "Error{" +
                "cause=" + Arrays.toString(cause) +
                ", item='" + item + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
