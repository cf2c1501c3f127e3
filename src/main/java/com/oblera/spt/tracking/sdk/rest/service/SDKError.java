/*
 * Library-neutral failure description: a message plus the response that accompanied it.
 */
package com.oblera.spt.tracking.sdk.rest.service;

public interface SDKError {

    String getMessage();

    SDKResponse getResponse();
}
