/*
 * Builds a StyledDivider from JSON: it takes the shared style fields from the base deserializer
 * and then adds the line style and thickness.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.LineStyle;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Divider style deserializer
 */
public class StyledDividerDeserializer extends StyledViewSubClassCellDeserializer {

    /**
     * Deserialize StyledDivider object.
     * @return StyledDivider object.
     */
    @Override
    public StyledView deserializeCell(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The cast succeeds only when typeOfT is StyledDivider or a subclass.
        StyledDivider divider = (StyledDivider) super.deserializeCell(json, typeOfT, context);
        JsonObject value = json.getAsJsonObject();
        // A missing thickness reads as 0.
        divider.setLineStyle(context.deserialize(value.get("LineStyle"), LineStyle.class));
        // Example: a Thickness of 2 yields 2; a present but non-numeric value makes getAsInt
        // throw.
        divider.setThickness(value.has("Thickness") ? value.get("Thickness").getAsInt() : 0);
        return (divider);
    }
}
