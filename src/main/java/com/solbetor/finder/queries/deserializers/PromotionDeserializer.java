/*
 * Turns a promotion JSON object into a Deal, choosing by its IsCoupon flag. Coupons are handed
 * back to Gson as Coupon, which must therefore be a Deal subtype. Other deals are filled field by
 * field from fixed JSON member names.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Promotion payload deserializer.
 */
public class PromotionDeserializer implements JsonDeserializer {

    /* (non-Javadoc)
     * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return (deserializeDeal(json, typeOfT, context));
    }

    /**
     * Deserialize Deal object.
     * @return Deal object.
     */
    public Deal deserializeDeal(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject value = json.getAsJsonObject();

        Deal deal;

        // IsCoupon must be present: an absent member makes get return null, and the call throws
        // before either branch runs.
        if (value.get("IsCoupon").getAsBoolean()) {
            deal = context.deserialize(value, Coupon.class);
        } else {
            deal = new Deal();

            // Populate properties.
            deal.setId(value.get("ID").getAsInt());
            // Several JSON names differ from their setters: ImageURL, EndDateStr,
            // ProductDetailDescription, CampaignGUID and IsAllStoresInNetwork feed setImageUrl,
            // setEndDate, setDescription, setCampaignGuid and setAllStores. Every member read here
            // must be present and non-null, or its getAs call throws.
            deal.setTitle(value.get("Title").getAsString());
            deal.setSubtitle(value.get("Subtitle").getAsString());
            deal.setImageUrl(value.get("ImageURL").getAsString());
            deal.setEndDate(value.get("EndDateStr").getAsString());
            deal.setExpiresIn(value.get("ExpiresIn").getAsString());
            deal.setTermsAndConditions(value.get("TermsAndConditions").getAsString());
            deal.setDescription(value.get("ProductDetailDescription").getAsString());
            deal.setStoreCount(value.get("StoreCount").getAsInt());
            deal.setCampaignGuid(value.get("CampaignGUID").getAsString());
            deal.setAllStores(value.get("IsAllStoresInNetwork").getAsBoolean());
        }
        return (deal);
    }
}
