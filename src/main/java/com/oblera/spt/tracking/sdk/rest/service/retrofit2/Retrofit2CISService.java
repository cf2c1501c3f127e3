/*
 * Declares the Retrofit endpoint that posts IdentifyData as the request body and returns a Call
 * for an IdentifyResponse, which the caller must execute or enqueue.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit2;

import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Retrofit2CISService {

    /**
     * Every identify request carries a fixed Origin header whose value is the literal text null.
     */
    @Headers("Origin: null")
    @POST("/api/v1/identify")
    Call<IdentifyResponse> identify(@Body IdentifyData identifyData);

}
