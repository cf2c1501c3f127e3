/*
 * A schema object for a marketplace item, with its quantity, model, year, manufacturer, size,
 * color, gender and model date; all fields are nullable.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class MarketplaceItem extends SchemaObject {

    public enum Gender {
        MALE, FEMALE, VARIED
    }

    public Integer quantity;
    public String model;
    public Integer year;
    public String manufacturer;
    public String size;
    public String color;
    public Gender gender;
    public String modelDate;

}
