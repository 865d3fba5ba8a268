/*
 * Turns a JSON object holding Normal and Pressed color strings into a StateColor whose two values
 * are ARGB ints. parseColor and toArgb are public statics that can also be used on their own.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Color Deserializer
 */
public class ColorDeserializer implements JsonDeserializer {

    /* (non-Javadoc)
     * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return (deserializeColor(json, typeOfT, context));
    }

    /**
     * Deserialize styled color object.
     * @return Styled color object.
     */
    public StateColor deserializeColor(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject value = json.getAsJsonObject();
        StateColor color = new StateColor();
        // Both members must be present: a missing one makes get return null, and getAsString then
        // throws.
        color.setNormal(parseColor(value.get("Normal").getAsString()));
        color.setPressed(parseColor(value.get("Pressed").getAsString()));
        return (color);
    }

    // Moves the trailing alpha byte of an RRGGBBAA value to the front.
    public static int toArgb(long packedColor) {
        // Example: for 0x11223344 the low byte 0x44 moves up to 0x44000000 and the rest shifts
        // down to 0x00112233, giving 0x44112233 after the int cast.
        return (int) (((packedColor & 0xffl) << 24) | ((packedColor & ~0xffl) >> 8));
    }

    public static int parseColor(String colorString) {
        // Null or empty input yields 0. Otherwise Long.decode accepts decimal, 0x or # hex, so
        // "#11223344" parses as RRGGBBAA and is reordered, and text that fails to parse throws
        // NumberFormatException.
        return (ValidationUtils.isNullOrEmpty(colorString) ? 0 : toArgb(Long.decode(colorString).longValue()));
    }
}
