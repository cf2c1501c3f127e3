/*
 * Retrofit endpoint that fetches a JSON configuration document by GET and returns it as a raw Gson
 * JsonObject, not a typed model.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit2;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Retrofit2ConfigurationRestService {

    @GET("/android-config.json")
    Call<JsonObject> configuration();

}
