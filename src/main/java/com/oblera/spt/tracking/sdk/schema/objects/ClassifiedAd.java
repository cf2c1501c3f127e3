/*
 * A Content subtype for a classified ad, with its ad type, price and currency, publisher,
 * location, images, items and tags. Both enums are nested here, and the category is required when
 * the ad is built.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public class ClassifiedAd extends Content {

    public enum AdType {
        BUY, SELL, RENT, LET, SWAP, GIVE
    }

    public enum PublisherType {
        PRO, PRIVATE
    }

    public AdType adType;
    public Float price;
    public String currency;
    public PublisherType publisherType;
    public Actor publisher;
    public Location location;
    public List<String> images;
    /**
     * The items are typed as SchemaObject, so any schema subtype, such as Vehicle or Property, can
     * be listed.
     */
    public List<SchemaObject> items;
    public List<String> tags;
    public String title;
    public String publicationDate;

    /**
     * Stores the category in the field inherited from Content, which is marked deprecated there.
     */
    public ClassifiedAd(@NonNull String id, @NonNull String category) {
        super(id);
        this.category = category;
    }

}
