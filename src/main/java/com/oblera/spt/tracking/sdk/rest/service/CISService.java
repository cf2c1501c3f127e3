/*
 * Blocking identify call that sends IdentifyData and returns IdentifyResponse; failures surface as
 * SDKException, and the call belongs on a worker thread.
 */
package com.oblera.spt.tracking.sdk.rest.service;

import android.support.annotation.WorkerThread;

import com.oblera.spt.tracking.sdk.SDKException;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyResponse;

public interface CISService {

    @WorkerThread
    IdentifyResponse identify(IdentifyData data) throws SDKException;
}
