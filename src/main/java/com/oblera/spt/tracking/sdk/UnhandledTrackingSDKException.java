/*
 * Unchecked exception that wraps another exception and keeps it as its cause.
 */
package com.oblera.spt.tracking.sdk;

public class UnhandledTrackingSDKException extends RuntimeException {

    public UnhandledTrackingSDKException(Exception e) {
        // The message becomes e's toString(), or null when e is null.
        super(e);
    }
}
