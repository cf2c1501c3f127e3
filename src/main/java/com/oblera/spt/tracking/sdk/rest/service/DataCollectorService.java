/*
 * Posts an already-serialized event body either blocking, returning the JSON reply, or
 * asynchronously through an SDKCallback typed by T.
 */
package com.oblera.spt.tracking.sdk.rest.service;

import android.support.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.SDKException;

public interface DataCollectorService<T> {

    @WorkerThread
    JsonObject postEvent(String body) throws SDKException;

    @WorkerThread
    void postEvent(String body, SDKCallback<T> callback);
}
