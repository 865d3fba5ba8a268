/*
 * Turns each slide JSON object into a typed slide model by reading its integer EnumType field and
 * deserializing the same object again as the matching class through Gson's context. Codes it does
 * not know become a placeholder layout instead of failing. Returning Object lets one deserializer
 * serve a mixed set of layouts, images, labels and dividers.
 */
package com.solbetor.finder.queries.slides;

import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SlidesHomeDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
                    JsonDeserializationContext context) throws JsonParseException {

        // The input must be a JSON object; an array or primitive makes getAsJsonObject throw.
        JsonObject jsonObject = json.getAsJsonObject();
        // If the key is absent, get returns null and the getAsInt below throws
        // NullPointerException, so every element needs an EnumType.
        JsonElement enumType = jsonObject.get("EnumType");

        Object result;
        switch (enumType.getAsInt()) {
            // Codes 1 and 2 both map to SlideLayout. For example, EnumType 2 yields a SlideLayout
            // whose fields are read from this same object.
            case 1:
                result = context.deserialize(jsonObject, SlideLayout.class);
                break;
            case 2:
                result = context.deserialize(jsonObject, SlideLayout.class);
                break;
            case 3:
                result = context.deserialize(jsonObject, SlideImage.class);
                break;
            case 4:
                result = context.deserialize(jsonObject, SlideLabel.class);
                break;
            case 5:
                result = context.deserialize(jsonObject, SlideDivider.class);
                break;
            default:
                // any other type becomes an empty layout
                result = createEmptyLayout();
        }

        return result;
    }

    /**
     * The placeholder carries the same type code 1 as a real layout, direction 1, style key
     * "Empty", and an empty but non-null cell list.
     */
    private SlideLayout createEmptyLayout() {
        SlideLayout layout = new SlideLayout();
        layout.setCells(new ArrayList<>());
        layout.setDirection(1);
        layout.setEnumType(1);
        layout.setStyleKey("Empty");
        return layout;
    }
}
