/*
 * Implements ServiceFactory on Retrofit 1. Each create method builds a fresh RestAdapter from one
 * base recipe, sets the endpoint, creates the Retrofit interface and wraps it in the matching SDK
 * interface. The recipe sets the log level from debug mode, two single-thread executors and the
 * default headers. The wrappers turn Retrofit types into SDK ones: Retrofit1Callback drives
 * SDKCallback, Retrofit1SDKError and Retrofit1SDKResponse expose RetrofitError and Response, and
 * the CIS wrapper rethrows exceptions as SDKException. Every service built here owns its own HTTP
 * and callback threads.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit1;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.SDKException;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyResponse;
import com.oblera.spt.tracking.sdk.rest.service.CISService;
import com.oblera.spt.tracking.sdk.rest.service.ConfigurationRestService;
import com.oblera.spt.tracking.sdk.rest.service.DataCollectorService;
import com.oblera.spt.tracking.sdk.rest.service.SDKCallback;
import com.oblera.spt.tracking.sdk.rest.service.SDKError;
import com.oblera.spt.tracking.sdk.rest.service.SDKResponse;
import com.oblera.spt.tracking.sdk.rest.service.ServiceFactory;
import com.oblera.spt.tracking.sdk.util.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Service factory for Retrofit 1
 */
public class Retrofit1ServiceFactory implements ServiceFactory {

    /**
     * Each call returns a new builder with new executors, so services built from it share no
     * threads. The User-Agent text is fixed here from userAgent.toString(), and a null userAgent
     * throws NullPointerException.
     */
    private RestAdapter.Builder createBaseBuilder(UserAgent userAgent) {
        return new RestAdapter.Builder()
                .setLogLevel(getRetrofitLogLevel())
                .setExecutors(this.createRetrofitDefaultAndroidHttpExecutor(), this.createCallbackExecutor())
                .setRequestInterceptor(new Retrofit1DefaultHeadersInterceptor(userAgent.toString()));
    }

    /**
     * Callbacks for all asynchronous requests of one adapter run one after another on this thread,
     * so a slow success or failure handler delays the next.
     */
    @NonNull
    private ExecutorService createCallbackExecutor() {
        // Enforce a single thread to keep the messages ordered
        return Executors.newSingleThreadExecutor(new ThreadFactoryBuilder()
                .setNameFormat("DataCollectorRetrofitCallback")
                .build());
    }

    /**
     * Retrofit runs asynchronous requests on this executor. With one background-priority thread,
     * the requests of one adapter execute one at a time in submission order; blocking calls run on
     * the caller's thread instead.
     */
    private ExecutorService createRetrofitDefaultAndroidHttpExecutor() {
        return Executors.newSingleThreadExecutor(new ThreadFactoryBuilder()
                .setPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
                .setNameFormat("Retrofit-Idle")
                .build());
    }

    /**
     * Maps the SDK debug switch onto Retrofit logging: FULL logs request and response headers and
     * bodies, and NONE logs nothing.
     */
    public static RestAdapter.LogLevel getRetrofitLogLevel() {
        if (SPTLog.isDebugMode()) {
            return RestAdapter.LogLevel.FULL;
        } else {
            return RestAdapter.LogLevel.NONE;
        }
    }

    @Override
    public CISService createCisService(String apiUrl, UserAgent userAgent) {
        // The endpoint is the base URL that relative paths such as /api/v1/identify are appended
        // to.
        Retrofit1CISService s = createBaseBuilder(userAgent)
                .setEndpoint(apiUrl)
                .build()
                .create(Retrofit1CISService.class);
        // Wrapped so that callers see CISService and SDKException instead of Retrofit types.
        return new CISServiceInterfaceWrapper(s);
    }

    @Override
    public ConfigurationRestService createConfigurationRestService(String apiUrl,
                                                                   UserAgent userAgent) {
        Retrofit1ConfigurationRestService s = createBaseBuilder(userAgent)
                .setEndpoint(apiUrl)
                .build()
                .create(Retrofit1ConfigurationRestService.class);
        return new ConfigurationRestServiceInterfaceWrapper(s);
    }

    @Override
    public DataCollectorService createDataCollectorService(String url, UserAgent userAgent) {
        Retrofit1DataCollectorService s = createBaseBuilder(userAgent)
                .setEndpoint(url)
                .build()
                .create(Retrofit1DataCollectorService.class);
        return new DataCollectorServiceInterfaceWrapper(s);
    }

    /**
     * Reports -1 as the status when no Response exists, which is what a RetrofitError carries when
     * no reply arrived.
     */
    private static class Retrofit1SDKResponse implements SDKResponse {
        private Response response;

        public Retrofit1SDKResponse(Response response) {
            this.response = response;
        }

        @Override
        public int getStatus() {
            return response != null ? response.getStatus() : -1;
        }
    }

    /**
     * Adapts a RetrofitError. getResponse builds a new wrapper on every call, and a missing HTTP
     * reply shows up as status -1 rather than as a null SDKResponse.
     */
    private static class Retrofit1SDKError implements SDKError {
        private RetrofitError error;

        public Retrofit1SDKError(RetrofitError error) {
            this.error = error;
        }

        @Override
        public String getMessage() {
            return error.getMessage();
        }

        @Override
        public SDKResponse getResponse() {
            return new Retrofit1SDKResponse(error.getResponse());
        }
    }

    /**
     * Bridges Retrofit's Callback to an SDKCallback for JSON replies; both methods run on the
     * adapter's callback executor thread.
     */
    private static class Retrofit1Callback implements Callback<JsonObject> {
        private SDKCallback<JsonObject> callback;

        public Retrofit1Callback(SDKCallback<JsonObject> callback) {
            this.callback = callback;
        }

        @Override
        public void failure(RetrofitError error) {
            callback.failure(new Retrofit1SDKError(error));
        }

        @Override
        public void success(JsonObject jsonObject, Response response) {
            callback.success(jsonObject, new Retrofit1SDKResponse(response));
        }

        /**
         * Inside Retrofit1Callback this nested class shadows the outer Retrofit1SDKResponse, so
         * success builds this one. It reads the status directly from the Response that Retrofit
         * supplies on success.
         */
        private static class Retrofit1SDKResponse implements SDKResponse {
            private Response response;

            public Retrofit1SDKResponse(Response response) {
                this.response = response;
            }

            @Override
            public int getStatus() {
                return response.getStatus();
            }
        }
    }

    /**
     * Wraps the String body in Retrofit1TypedJsonString so that Retrofit sends it as-is, labeled
     * application/json, instead of passing it through the converter again.
     */
    private static class DataCollectorServiceInterfaceWrapper
            implements DataCollectorService<JsonObject> {

        private Retrofit1DataCollectorService service;

        public DataCollectorServiceInterfaceWrapper(Retrofit1DataCollectorService service) {
            this.service = service;
        }

        /**
         * A failed request escapes here as Retrofit's unchecked RetrofitError, not as
         * SDKException.
         */
        public JsonObject postEvent(String jsonBody) {
            return service.postEvent(new Retrofit1TypedJsonString(jsonBody));
        }

        @Override
        public void postEvent(String jsonBody, SDKCallback<JsonObject> callback) {

            // The SDK callback is wrapped on each call, so results arrive as a JsonObject with a
            // Retrofit1SDKResponse, or as a Retrofit1SDKError.
            service.postEvent(new Retrofit1TypedJsonString(jsonBody), new Retrofit1Callback(callback));
        }
    }

    /**
     * Package-private, unlike the sibling wrappers, so code in this package can build it around
     * any Retrofit1CISService.
     */
    static class CISServiceInterfaceWrapper implements CISService {

        private Retrofit1CISService service;

        public CISServiceInterfaceWrapper(Retrofit1CISService service) {
            this.service = service;
        }

        @Override
        public IdentifyResponse identify(IdentifyData data) throws SDKException {
            // Catches every Exception, including RetrofitError from network, HTTP status or
            // conversion failures, and passes it to a new SDKException.
            try {
                return service.identify(data);
            } catch (Exception x) {
                throw new SDKException(x);
            }
        }
    }

    private static class ConfigurationRestServiceInterfaceWrapper
            implements ConfigurationRestService {

        private Retrofit1ConfigurationRestService service;

        public ConfigurationRestServiceInterfaceWrapper(
                Retrofit1ConfigurationRestService service) {
            this.service = service;
        }

        /**
         * Passes the blocking fetch straight through, so a failure escapes as an unchecked
         * RetrofitError instead of SDKException.
         */
        public JsonObject configuration() {
            return service.configuration();
        }
    }
}
