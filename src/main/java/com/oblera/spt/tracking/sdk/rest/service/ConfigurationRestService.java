/*
 * Blocking fetch of the configuration as a raw Gson JsonObject, meant for a worker thread.
 */
package com.oblera.spt.tracking.sdk.rest.service;

import android.support.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.SDKException;

public interface ConfigurationRestService {

    @WorkerThread JsonObject configuration() throws SDKException;
}
