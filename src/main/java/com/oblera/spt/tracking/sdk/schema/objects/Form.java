/*
 * Content that points at one BaseContent item and passes its id up to Content.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class Form extends Content {
    public BaseContent item;

    public Form(String id) {
        super(id);
    }
}
