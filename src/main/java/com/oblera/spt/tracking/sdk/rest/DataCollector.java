/*
 * Posts tracking events to a collector endpoint through a DataCollectorService held in static
 * fields and shared across instances. The constructor creates a service from the looked-up factory
 * only when the URL differs from the last one seen, and otherwise reuses the cached one. The
 * synchronous postEvent serializes the event and wraps the result or an SDKException in a
 * Response; the callback variant forwards an already serialized string.
 */
package com.oblera.spt.tracking.sdk.rest;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.SDKException;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.rest.service.DataCollectorService;
import com.oblera.spt.tracking.sdk.rest.service.SDKCallback;
import com.oblera.spt.tracking.sdk.rest.service.ServiceFactoryLookup;
import com.oblera.spt.tracking.sdk.schema.events.BaseEvent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class DataCollector {

    public final static String TAG = DataCollector.class.getSimpleName();
    private static String serviceUrl;
    private static DataCollectorService cachedDataCollectorService;
    private DataCollectorService dataCollectorService;

    @SuppressFBWarnings({"ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"})
    public DataCollector(String serviceUrl, UserAgent userAgent) {
        if (serviceUrl == null) {
            throw new IllegalArgumentException("An endpoint must be provided.");
        }
        // The cache is keyed on the URL alone, so a new instance with the same URL reuses the
        // earlier service even when its userAgent differs.
        if (DataCollector.serviceUrl == null || !DataCollector.serviceUrl.equals(serviceUrl)) {
            DataCollector.serviceUrl = serviceUrl;
            DataCollector.cachedDataCollectorService = ServiceFactoryLookup.lookupServiceFactory().createDataCollectorService(serviceUrl, userAgent);
        }
        // Each instance keeps its own reference, so a later instance with another URL replaces the
        // cache without changing this one.
        dataCollectorService = cachedDataCollectorService;
    }

    public Response postEvent(BaseEvent event) {
        return postEvent(event, dataCollectorService);
    }

    Response postEvent(BaseEvent event, DataCollectorService dataCollectorService) {
        try {
            String dataCollectorCompatibleEvent = event.serialize();
            // A null serialization gives an ERROR response and no service call.
            if (dataCollectorCompatibleEvent != null) {
                JsonObject postedEvent = dataCollectorService.postEvent(dataCollectorCompatibleEvent);
                return new Response(Response.Type.OK, postedEvent.toString());
            } else {
                return new Response(Response.Type.ERROR, "Error constructing dataCollectorCompatibleEvent (null returned)");
            }
        } catch(SDKException ex) {
            // An SDKException from serialization or posting becomes a Response instead of being
            // thrown; unchecked exceptions still propagate.
            return new Response(ex);
        }
    }

    public void postEvent(String event, SDKCallback<JsonObject> callback) {
        // For a null event only a warning is logged, and the callback is not invoked.
        if (event == null) {
            SPTLog.w(TAG, "Error constructing dataCollectorCompatibleEvent (null returned)");
        } else {
            dataCollectorService.postEvent(event, callback);
        }
    }

}
