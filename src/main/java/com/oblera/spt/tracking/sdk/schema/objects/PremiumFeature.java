/*
 * Content describing a priced feature: its category, duration, unit prices, tax, discount and
 * currency, plus the content it is associated with.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public class PremiumFeature extends Content {

    public String featureCategory;
    public String featureDuration;
    /**
     * The price and tax fields are boxed Float, so each stays null until it is set.
     */
    public Float unitTotal;
    public Float unitSubtotal;
    public Float tax;
    public Discount discount;
    public String currency;
    public Content associatedTo;

    public PremiumFeature(@NonNull String id) {
        super(id);
    }

}
