package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializer for the subclasses of StyledView whose style the server sends with the shared keys
 * (table cell, slide screen): the class that is asked for is the class that is built. The other
 * style deserializers build on it.
 */
public class StyledViewSubClassCellDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A raw JsonDeserializer, so the return type is Object, but the result is always a
        // StyledView.
        return (deserializeCell(json, typeOfT, context));
    }

    /**
     * Deserialize a StyledView subclass object.
     * @return object of the class typeOfT.
     */
    public StyledView deserializeCell(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        StyledView cell;
        try {
            // typeOfT must be a Class with an accessible no-argument constructor. A generic type
            // fails the cast with ClassCastException, and a missing constructor becomes a
            // JsonParseException.
            cell = (StyledView) ((Class<?>) typeOfT).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JsonParseException(e);
        }
        // A missing key leaves its property unset.
        cell.setBackgroundColor(context.deserialize(json.getAsJsonObject().get("BackgroundColor"), StateColor.class));
        cell.setBorder(context.deserialize(json.getAsJsonObject().get("Border"), Border.class));
        cell.setRoundedCorner(context.deserialize(json.getAsJsonObject().get("RoundedCorner"), RoundedCorner.class));
        return (cell);
    }
}
