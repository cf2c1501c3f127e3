/*
 * Adds JSON Content-Type and Accept headers plus a User-Agent to every request of the RestAdapter
 * it is installed on.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit1;

import retrofit.RequestInterceptor;

public class Retrofit1DefaultHeadersInterceptor implements RequestInterceptor {

    private final String userAgent;

    public Retrofit1DefaultHeadersInterceptor(String userAgent) {
          this.userAgent = userAgent;
    }

    @Override
    public void intercept(RequestInterceptor.RequestFacade requestFacade) {
        requestFacade.addHeader("Content-Type", "application/json");
        requestFacade.addHeader("Accept", "application/json");
        // The agent text is captured once as a string at construction, so later changes to the
        // UserAgent object are not seen.
        requestFacade.addHeader("User-Agent", userAgent);
    }
}
