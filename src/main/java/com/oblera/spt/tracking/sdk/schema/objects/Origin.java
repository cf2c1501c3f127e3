/*
 * A deprecated schema object naming a source by its URL and display name.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
@Deprecated
public class Origin extends SchemaObject {

    public String url;
    public String displayName;

}
