/*
 * Formats fuel prices as Spanned text with an optional superscript fraction, and finds prices in a
 * list by price type or fuel type.
 */
package com.solbetor.finder.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.stations.Price;

import java.util.List;

public final class PriceUtils {

    /**
     * Returns the placeholder for a null price, a zero or negative price, or a negative discount
     * when the discount applies. Cents-per-liter prices drop the dollar sign, scale the discount
     * by 100 and use one decimal, so 129.9 with a 0.05 discount shows 124.9. A discount larger
     * than the price clamps the result to 0.
     */
    public static Spanned formatPrice(Price price, boolean includeDiscount, float discount) {
        if (price == null) {
            return new SpannableString(getPlaceholder());
        }
        Spanned retVal = null;
        double dPrice = price.getPrice();
        if (dPrice <= 0) {
            retVal = new SpannableString(getPlaceholder());
        } else {
            String dollar = "$";
            int precision = 2;

            if (includeDiscount && discount < 0) {
                retVal = new SpannableString(getPlaceholder());
            } else {

                if (price.isInCentsPerLiter()) {
                    dollar = "";
                    discount *= 100;
                    precision = 1;
                }

                if (includeDiscount && discount >= 0) {
                    dPrice -= discount;
                    if (dPrice < 0) {
                        dPrice = 0;
                    }
                }

                retVal = fromHtmlWithSuperscript((dollar + UIUtils.formatNumber(dPrice, precision, true)), price.getSuperScriptAmount());
            }
        }

        return retVal;

    }

    /**
     * A negative position falls back to the first price, and the discount is always applied.
     */
    public static Spanned formatStationPrice(StationDetailsPayload stationDetailsPayload, int position, float discount) {
        if (position < 0) {
            position = 0;
        }

        return formatPrice(stationDetailsPayload.getPrices().get(position), true, discount);
    }


    public static String getPlaceholder() {
        return "---";
    }

    /**
     * Returns the first price with a matching price type, or null when none matches.
     */
    public static Price findPriceByType(List<Price> sourceList, int priceType) {
        Price priceToDisplay = null;
        int indexOfPriceType = indexOfPriceType(sourceList, priceType);

        if (indexOfPriceType > -1) {
            priceToDisplay = sourceList.get(indexOfPriceType);
        }

        return priceToDisplay;
    }

    public static boolean hasFuelType(List<Price> prices, int fuelType) {
        for (Price price : prices) {
            if (price.getFuelType() == fuelType) {
                return true;
            }
        }

        return false;
    }

    private static Spanned fromHtmlWithSuperscript(String pPrice, String pFractionalValue) {
        String finalValue = appendSuperscript(pPrice, pFractionalValue);
        return Html.fromHtml(finalValue);
    }

    /**
     * The placeholder passes through without a superscript. A non-empty fraction is wrapped in a
     * sup tag and two small tags for Html.fromHtml.
     */
    private static String appendSuperscript(String pPrice, String pFractionalValue) {
        String finalValue = "";

        if (ValidationUtils.isEmpty(pPrice)) {
            finalValue = "";
        } else if (pPrice.equals(getPlaceholder())) {
            finalValue = getPlaceholder();
        } else if (!ValidationUtils.isEmpty(pFractionalValue)) {
            finalValue = pPrice + "<sup>" + "<small>" + "<small>" + pFractionalValue + "</small></small></sup>";
        } else {
            finalValue = pPrice;
        }

        return finalValue;
    }

    private static int indexOfPriceType(List<Price> sourceList, int priceType) {
        for (int i = 0; i < sourceList.size(); i++) {
            if (sourceList.get(i).getPriceType() == priceType) {
                return i;
            }
        }

        return -1;
    }
}
