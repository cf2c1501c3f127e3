/*
 * Retrofit 1 declaration of the identify endpoint, which POSTs IdentifyData as the body in a
 * blocking form and a callback form. Both forms send an Origin header whose literal value is null.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit1;

import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface Retrofit1CISService {
    @POST("/api/v1/identify")
    @Headers({"Origin: null"})
    void identify(@Body IdentifyData data, Callback<IdentifyResponse> callback);

    @POST("/api/v1/identify")
    @Headers({"Origin: null"})
    IdentifyResponse identify(@Body IdentifyData data);
}
