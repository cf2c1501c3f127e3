/*
 * Result listener for asynchronous calls: success receives data plus response, failure an
 * SDKError.
 */
package com.oblera.spt.tracking.sdk.rest.service;

public interface SDKCallback<T> {
    void success(T data, SDKResponse response);

    void failure(SDKError error);
}
