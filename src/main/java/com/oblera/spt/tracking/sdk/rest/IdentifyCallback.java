/*
 * Receives the outcome of an identify call: a response, or the failure cause.
 */
package com.oblera.spt.tracking.sdk.rest;

import com.oblera.spt.tracking.sdk.rest.models.IdentifyResponse;

public interface IdentifyCallback {

    void success(IdentifyResponse identityResponse);

    void failure(Throwable cause);
}
