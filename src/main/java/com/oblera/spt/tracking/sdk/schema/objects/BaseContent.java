/*
 * Data holder that gives a SchemaObject a name, a display name and a URL.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class BaseContent extends SchemaObject {
    public String name;
    public String displayName;
    public String url;
}
