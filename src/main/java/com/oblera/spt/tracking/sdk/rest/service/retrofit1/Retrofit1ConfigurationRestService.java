/*
 * Retrofit 1 GET of android-config.json relative to the endpoint, blocking or through a callback,
 * parsed into a JsonObject.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit1;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;

public interface Retrofit1ConfigurationRestService {
    @GET("/android-config.json")
    JsonObject configuration();

    @GET("/android-config.json")
    void configuration(Callback<JsonObject> callback);
}
