/*
 * A SchemaObject subtype that adds no fields of its own.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class Location extends SchemaObject {

}
