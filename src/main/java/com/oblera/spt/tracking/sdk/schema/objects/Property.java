/*
 * A schema object for a real-estate property, with its type, rooms, surface and units, capacity,
 * energy ratings and furnishing.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class Property extends SchemaObject {

    public String propertyType;
    public Integer numRooms;
    public Integer surface;
    public String surfaceUnits;
    public Integer capacity;
    public String gasEmission;
    public String energyClass;
    public String furnished;

}
