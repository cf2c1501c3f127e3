/*
 * Builds the three service types for a base URL and UserAgent, so callers stay independent of the
 * HTTP library.
 */
package com.oblera.spt.tracking.sdk.rest.service;

import com.oblera.spt.tracking.sdk.models.UserAgent;

public interface ServiceFactory {
    ConfigurationRestService createConfigurationRestService(String apiUrl, UserAgent userAgent);

    DataCollectorService createDataCollectorService(String apiUrl, UserAgent userAgent);

    CISService createCisService(String apiUrl, UserAgent userAgent);
}
