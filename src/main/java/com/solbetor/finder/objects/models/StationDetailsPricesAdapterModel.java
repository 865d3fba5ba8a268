package com.solbetor.finder.objects.models;

import android.text.Spanned;

/**
 * A station details row that also shows the fuel price: the price label holds the price with the
 * discount applied, the price the plain price.
 */
public class StationDetailsPricesAdapterModel extends StationDetailsAdapterModel {
    private Spanned priceHtml;
    private Spanned price;
    /**
     * A boxed Boolean, so setHasDiscount can store null; the constructor always stores a value.
     */
    private Boolean hasDiscount;

    public StationDetailsPricesAdapterModel(String title, int iconResId, String key, Spanned priceHtml, Spanned price, boolean hasDiscount) {
        super(title, iconResId, key);
        this.priceHtml = priceHtml;
        this.price = price;
        this.hasDiscount = hasDiscount;
    }

    public void setPriceHtml(Spanned priceHtml) {
        this.priceHtml = priceHtml;
    }

    public void setPriceText(Spanned price) {
        this.price = price;
    }

    public void setHasDiscount(Boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    /**
     * Returns priceHtml, the price with the discount applied.
     */
    public Spanned getPriceLabel() {
        return priceHtml;
    }

    /**
     * Checks price, not priceHtml, so a row that has only the discounted label reports no price.
     */
    public boolean hasPrice() {
        return price != null;
    }

    public Spanned getPrice() {
        return price;
    }
}
