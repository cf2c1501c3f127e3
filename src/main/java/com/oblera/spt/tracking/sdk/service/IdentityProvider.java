package com.oblera.spt.tracking.sdk.service;

import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;

/**
 * Provides the id/identity that should be used to identify the current user.
 */
public interface IdentityProvider {

    IdentifyData getIdentity();

}
