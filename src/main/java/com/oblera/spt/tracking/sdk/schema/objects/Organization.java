/*
 * An Actor subtype that only forwards its id to Actor's constructor.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class Organization extends Actor {

    public Organization(String id) {
        super(id);
    }

}
