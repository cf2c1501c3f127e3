/*
 * Builds the SDK's REST service objects on Retrofit 2 and OkHttp. Each create method builds a new
 * Retrofit instance from the same recipe: Gson conversion, a single-thread callback executor, and
 * an OkHttp client with default headers plus body logging in debug mode. It binds that instance to
 * the given base URL and wraps the generated Retrofit interface in a private class that implements
 * the SDK-facing interface. The blocking wrapper methods return null when the request fails with
 * an IOException. The asynchronous event post instead reports its outcome through an adapter that
 * turns Retrofit responses and throwables into SDKResponse and SDKError objects.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyResponse;
import com.oblera.spt.tracking.sdk.rest.service.CISService;
import com.oblera.spt.tracking.sdk.rest.service.ConfigurationRestService;
import com.oblera.spt.tracking.sdk.rest.service.DataCollectorService;
import com.oblera.spt.tracking.sdk.rest.service.SDKCallback;
import com.oblera.spt.tracking.sdk.rest.service.SDKError;
import com.oblera.spt.tracking.sdk.rest.service.SDKErrorImpl;
import com.oblera.spt.tracking.sdk.rest.service.SDKResponse;
import com.oblera.spt.tracking.sdk.rest.service.ServiceFactory;
import com.oblera.spt.tracking.sdk.util.ThreadFactoryBuilder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2ServiceFactory implements ServiceFactory {

    private static final String TAG = Retrofit2ServiceFactory.class.getSimpleName();

    public static final MediaType APPLICATION_JSON = MediaType.parse("application/json");

    /**
     * Each call creates a new callback executor and a new OkHttp client, so every service from
     * this factory gets its own callback thread and client instead of sharing them.
     */
    private Retrofit.Builder createBaseBuilderService(UserAgent userAgent) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(createCallbackExecutor())
                .client(createOkHttpClient(userAgent));
    }

    @NonNull
    private ExecutorService createCallbackExecutor() {
        // Retrofit delivers asynchronous callbacks on this thread instead of the Android main
        // thread, so SDKCallback code runs off the UI thread and one callback at a time.
        return Executors.newSingleThreadExecutor(new ThreadFactoryBuilder()
                .setNameFormat("Retrofit2ServiceFactoryCallback")
                .build());
    }

    private OkHttpClient createOkHttpClient(UserAgent userAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Body-level logging prints full request and response bodies, so it is added only in debug
        // mode and only when the logging class can be loaded.
        if (SPTLog.isDebugMode() && hasHttpInterceptorLibInClasspath()) {
            SPTLog.d(TAG, "HttpInterceptor class found, enabling retrofit 2 httplogging");
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        // The default-headers interceptor is added to every client, whatever the debug setting,
        // and is built from the caller's userAgent.
        builder.addInterceptor(new Retrofit2DefaultHeadersInterceptor(userAgent));
        return builder.build();
    }

    private boolean hasHttpInterceptorLibInClasspath() {
        // The false flag loads the class by name without initializing it, using this class's
        // loader; a ClassNotFoundException means the logging library is absent and logging stays
        // off.
        try {
            String logInterceptor = "okhttp3.logging.HttpLoggingInterceptor";
            Class.forName(logInterceptor, false, getClass().getClassLoader());
        } catch (ClassNotFoundException ignore) {
            return false;
        }
        return true;
    }

    @Override
    public CISService createCisService(String baseUrl, UserAgent userAgent) {
        // The base URL is set per service, so the three services can point at different hosts
        // through one factory; Retrofit rejects a base URL whose path does not end in '/'.
        Retrofit2CISService retrofit2CISService = createBaseBuilderService(userAgent)
                .baseUrl(baseUrl).build().create(Retrofit2CISService.class);
        return new CISServiceInterfaceWrapper(retrofit2CISService);
    }

    @Override
    public ConfigurationRestService createConfigurationRestService(String baseUrl, UserAgent userAgent) {
        Retrofit2ConfigurationRestService retrofit2ConfigurationRestService = createBaseBuilderService(userAgent)
                .baseUrl(baseUrl).build().create(Retrofit2ConfigurationRestService.class);
        return new ConfigurationRestServiceInterfaceWrapper(retrofit2ConfigurationRestService);
    }

    @Override
    public DataCollectorService createDataCollectorService(String baseUrl, UserAgent userAgent) {
        Retrofit2DataCollectorService retrofitDataCollectorService = createBaseBuilderService(userAgent)
                .baseUrl(baseUrl).build().create(Retrofit2DataCollectorService.class);
        return new DataCollectorServiceInterfaceWrapper(retrofitDataCollectorService);
    }

    /**
     * Adapts Retrofit's Callback to SDKCallback. A transport failure such as no network becomes an
     * SDKErrorImpl wrapping the throwable. Any HTTP reply outside 200–299 becomes a
     * Retrofit2SDKError. Only a 2xx reply reaches success, with the parsed body (null for an empty
     * body) and a status wrapper.
     */
    private static class Retrofit2Callback implements Callback<JsonObject> {

        private SDKCallback<JsonObject> callback;

        public Retrofit2Callback(SDKCallback<JsonObject> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            callback.failure(new SDKErrorImpl(t));
        }

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (response.isSuccessful()) {
                callback.success(response.body(), new Retrofit2SDKResponse(response));
            } else {
                callback.failure(new Retrofit2SDKError(response));
            }
        }
    }

    private static class Retrofit2SDKResponse implements SDKResponse {

        private Response<JsonObject> response;

        public Retrofit2SDKResponse(Response<JsonObject> response) {
            this.response = response;
        }

        @Override
        public int getStatus() {
            // -1 stands for no response held; otherwise this is the HTTP status code, e.g. 404 for
            // a not-found reply.
            int status = -1;
            if (response != null) {
                status = response.code();
            }
            return status;
        }
    }

    private static class Retrofit2SDKError implements SDKError {

        private Response<JsonObject> response;

        public Retrofit2SDKError(@NonNull Response<JsonObject> response) {
            this.response = response;
        }

        @Override
        public String getMessage() {
            // This is the HTTP reason phrase from the status line, e.g. "Not Found", not the error
            // body sent by the server.
            return response.message();
        }

        @Override
        public SDKResponse getResponse() {
            return new Retrofit2SDKResponse(response);
        }
    }

    private static class CISServiceInterfaceWrapper implements CISService {

        private Retrofit2CISService service;

        public CISServiceInterfaceWrapper(Retrofit2CISService service) {
            this.service = service;
        }

        @Nullable
        @WorkerThread
        @Override
        public IdentifyResponse identify(IdentifyData identifyData) {
            // Unlike the other blocking calls, this skips the isSuccessful check; Retrofit's
            // body() is null for a non-2xx reply, so the result is null in that case as well as on
            // an IOException.
            IdentifyResponse response = null;
            try {
                // execute() blocks the calling thread until the reply arrives, which is why the
                // method is marked @WorkerThread and must not run on the main thread.
                response = service.identify(identifyData).execute().body();
            } catch (IOException exception) {
                SPTLog.e(TAG, exception.getMessage());
            }
            return response;
        }
    }

    private static class DataCollectorServiceInterfaceWrapper implements DataCollectorService<JsonObject> {

        private Retrofit2DataCollectorService service;

        public DataCollectorServiceInterfaceWrapper(Retrofit2DataCollectorService service) {
            this.service = service;
        }

        @NonNull
        private RequestBody jsonBody(String body) {
            // The string is sent unchanged as an application/json body; nothing here checks that
            // it is valid JSON.
            return RequestBody.create(APPLICATION_JSON, body);
        }

        @WorkerThread
        @Nullable
        @Override
        public JsonObject postEvent(String requestBody) {
            JsonObject response = null;
            try {
                // The result is null both on an IOException and on a non-2xx status, so a caller
                // cannot tell the two cases apart from the return value.
                Response<JsonObject> restResponse = service.postEvent(jsonBody(requestBody)).execute();
                if (restResponse.isSuccessful()) {
                    response = restResponse.body();
                }
            } catch (IOException exception) {
                SPTLog.e(TAG, exception.getMessage());
            }
            return response;
        }

        @Override
        public void postEvent(String requestBody, SDKCallback<JsonObject> callback) {
            // The full request body is logged at debug level before dispatch.
            SPTLog.d(TAG, "Dispatching:  " + requestBody);

            Call<JsonObject> call = service.postEvent(jsonBody(requestBody));
            // enqueue returns at once; the request runs on OkHttp's dispatcher, and the adapter is
            // later invoked on this factory's single callback thread.
            call.enqueue(new Retrofit2Callback(callback));
        }
    }

    private static class ConfigurationRestServiceInterfaceWrapper implements ConfigurationRestService {

        private Retrofit2ConfigurationRestService service;

        public ConfigurationRestServiceInterfaceWrapper(Retrofit2ConfigurationRestService service) {
            this.service = service;
        }

        @Nullable
        @WorkerThread
        @Override
        public JsonObject configuration() {
            JsonObject config = null;
            try {
                // As with the blocking postEvent, a non-2xx status and an IOException both leave
                // config null.
                Response<JsonObject> response = service.configuration().execute();
                if (response.isSuccessful()) {
                    config = response.body();
                }
            } catch (IOException exception) {
                SPTLog.e(TAG, exception.getMessage());
            }
            return config;
        }
    }

}
