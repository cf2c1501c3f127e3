/*
 * Library-neutral view of a reply that exposes only its status code.
 */
package com.oblera.spt.tracking.sdk.rest.service;

public interface SDKResponse {

    int getStatus();
}
