/*
 * Builds a lower-cased URN of the form urn:<loginSystem>:user:<id>, and rejects a null login
 * system or id when constructed.
 */
package com.oblera.spt.tracking.sdk.models;

import java.util.Locale;

/**
 * User identification model for URNs
 * (Uniform Resource Name)
 */
public class IdentifiedUser {
    private final String loginSystem;
    private final String id;

    public IdentifiedUser(String loginSystem, String id) {
        if (loginSystem == null || id == null) {
            throw new IllegalArgumentException("loginSystem and id cannot be null");
        }
        // Locale.US keeps lower-casing independent of the device locale; for example, ("Sys",
        // "AB") gives urn:sys:user:ab.
        this.loginSystem = loginSystem.toLowerCase(Locale.US);
        this.id = id.toLowerCase(Locale.US);
    }

    @Override
    public String toString() {
        return toUrn();
    }

    public String toUrn() {
        return "urn:" + loginSystem + ":user:" + id ;
    }
}
