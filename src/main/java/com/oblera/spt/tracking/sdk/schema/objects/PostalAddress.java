/*
 * A Location holding the parts of a postal address as separate strings, all nullable.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class PostalAddress extends Location {

    public String postalCode;
    public String postOfficeBoxNumber;
    public String addressCountry;
    public String addressLocality;
    public String addressRegion;
    public String streetAddress;

}
