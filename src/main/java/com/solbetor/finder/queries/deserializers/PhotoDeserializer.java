/*
 * Builds a Photo from a JSON object by reading only its FileName and prefixing it with the default
 * base URL to make a full address.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Photo deserializer
 */
public class PhotoDeserializer implements JsonDeserializer {

    /* (non-Javadoc)
     * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return (deserializePhoto(json, typeOfT, context));
    }

    /**
     * Deserialize Photo object.
     * @return Photo object.
     */
    public Photo deserializePhoto(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject value = json.getAsJsonObject();
        Photo photo = new Photo();
        String fileName = value.get("FileName").getAsString();
        // An empty name leaves the photo's file name unset, while an absent FileName member throws
        // on getAsString. A name such as a.jpg is appended directly after the base URL, with no
        // separator added here.
        if (!ValidationUtils.isNullOrEmpty(fileName)) {
            photo.setFileName(BaseQuery.getDefaultBaseUrl() + fileName);
        }
        return (photo);
    }
}
