/*
 * Builds a StyledButton from a JSON object in two stages. The base class first creates an instance
 * of the requested type by reflection and fills in the shared background, border and
 * rounded-corner keys. This method then adds the label keys. Object-valued keys go through the
 * Gson context, while Text, Html and NumberOfLines are read directly as primitives.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StateShadow;
import com.solbetor.finder.entities.styledviewdata.StyleAlignment;
import com.solbetor.finder.entities.styledviewdata.StyleFont;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Button style deserializer; a button carries the keys of a label.
 */
public class StyledButtonDeserializer extends StyledViewSubClassCellDeserializer {

    /**
     * Deserialize StyledButton object.
     * @return StyledButton object.
     */
    @Override
    public StyledView deserializeCell(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The cast holds only when typeOfT is StyledButton or a subclass, because the base creates
        // an instance of typeOfT; registered for any other type it throws ClassCastException.
        StyledButton button = (StyledButton) super.deserializeCell(json, typeOfT, context);
        // getAsJsonObject throws IllegalStateException when the style element is not a JSON
        // object.
        JsonObject value = json.getAsJsonObject();
        // A missing key leaves its property unset.
        button.setTextColor(context.deserialize(value.get("TextColor"), StateColor.class));
        // The server's keys here are AndroidShadow and, below, AndroidFont, not Shadow or Font.
        button.setShadow(context.deserialize(value.get("AndroidShadow"), StateShadow.class));
        button.setFont(context.deserialize(value.get("AndroidFont"), StyleFont.class));
        button.setAlignment(context.deserialize(value.get("Alignment"), StyleAlignment.class));
        button.setStroke(context.deserialize(value.get("Stroke"), Stroke.class));
        // has() guards each primitive read, because get returns null for a missing key and calling
        // getAsString on null would throw.
        if (value.has("Text")) {
            button.setText(value.get("Text").getAsString());
        }
        if (value.has("Html")) {
            button.setHtml(value.get("Html").getAsBoolean());
        }
        // A present but non-numeric NumberOfLines makes getAsInt throw rather than fall back.
        if (value.has("NumberOfLines")) {
            button.setNumberOfLines(value.get("NumberOfLines").getAsInt());
        }
        return (button);
    }
}
