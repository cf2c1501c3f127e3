/*
 * A Content subtype for an order confirmation, holding line items, subtotal, tax, total, an
 * optional Discount and a currency; the money amounts are nullable Float values.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public class Confirmation extends Content {

    public List<BaseContent> items;
    public Float subtotal;
    public Float total;
    public Float tax;
    public Discount discount;
    public String currency;

    public Confirmation(@NonNull String id) {
        super(id);
    }
}
