/*
 * Describes a discount as an amount paired with a method, either a fixed amount or a percentage,
 * with an optional currency and code.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public class Discount extends SchemaObject {

    public enum DiscountType {
        Fixed, Percent
    }

    public Float amount;
    public String currency;
    public String code;
    public DiscountType method;

    /**
     * Both arguments are required; currency and code stay null until set.
     */
    public Discount(@NonNull Float amount, @NonNull DiscountType method) {
        this.amount = amount;
        this.method = method;
    }
}
