/*
 * Retrofit 1 POST of a prebuilt JSON string to the track path; the callback and blocking variants
 * both yield a JsonObject.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit1;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface Retrofit1DataCollectorService {

    @POST("/api/v1/track")
    void postEvent(@Body Retrofit1TypedJsonString body, Callback<JsonObject> callback);

    @POST("/api/v1/track")
    JsonObject postEvent(@Body Retrofit1TypedJsonString body);
}
