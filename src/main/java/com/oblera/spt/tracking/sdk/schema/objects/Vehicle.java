/*
 * A schema object for a vehicle, with year, make, model, doors, type, color, power and units,
 * fuel, transmission and model date.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class Vehicle extends SchemaObject {

    public Integer year;
    public String manufacturer;
    public String model;
    public Integer numberOfDoors;
    public String vehicleType;
    public String color;
    public Integer power;
    public String powerUnit;
    public String fuelType;
    public String vehicleTransmission;
    public String vehicleModelDate;

}
