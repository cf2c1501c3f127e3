/*
 * Holds the parameters of a listing search as plain strings, plus a sorting choice. Unlike the
 * other schema classes, it does not extend SchemaObject, so it has no "@type" field and no
 * serialize method. Numeric bounds such as minPrice, maxYear or numResults are strings, so this
 * class checks neither their format nor their order.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class ListingFilter {

    // Each constant carries a label that differs from its own name. toString returns that label,
    // so string concatenation or String.valueOf on CONFIRM yields "PublishedTime", not "CONFIRM".
    public enum SortingType {
        ACCEPT("Relevance"),
        CONFIRM("PublishedTime"),
        PULSE("Other");

        /**
         * Set once per constant by the enum constructor and read only by toString.
         */
        private String type;

        SortingType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return this.type;
        }
    }

    public String query;
    public SortingType sorting;
    public String adType;
    public String region;
    public String locality;
    public String postalCode;
    public String minYear;
    public String maxYear;
    public String currency;
    public String minPrice;
    public String maxPrice;
    public String minSurface;
    public String maxSurface;
    public String jobSector;
    public String minRooms;
    public String maxRooms;
    public String propertyType;
    public String transmission;
    public String minMileage;
    public String maxMileage;
    public String fuelType;
    public String carTaxCategory;
    public String minLandSurface;
    public String maxLandSurface;
    public String floor;
    public String newOrUsed;
    public String numResults;
    public String minTotalPrice;
    public String maxTotalPrice;
    public String contractType;
    public String occupationalCategory;
    public String education;
    public String experience;
    public String contractLength;
    public String workTime;
    public String industry;
    public String publishedTime;
    public String viewingDate;
    public String ownershipType;
    public String facility;
}
