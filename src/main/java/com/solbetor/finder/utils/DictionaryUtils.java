package com.solbetor.finder.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DictionaryUtils {

    /**
     * The object's fields as form fields under their JSON names; a list becomes its items joined
     * by the separator, an object its JSON text. Null fields are left out.
     */
    public static Map<String, String> toDictionary(Object object, String separator) {
        Map<String, String> dictionary = new LinkedHashMap<>();
        // UPPER_CAMEL_CASE turns a field someName into the key SomeName. Gson leaves null fields
        // out of the tree by default, so they get no entry.
        JsonObject json = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                .toJsonTree(object).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            dictionary.put(field.getKey(), toText(field.getValue(), separator));
        }
        return dictionary;
    }

    private static String toText(JsonElement value, String separator) {
        if (value.isJsonArray()) {
            StringBuilder items = new StringBuilder();
            for (JsonElement item : (JsonArray) value) {
                // The separator goes only between items, e.g. [1,2,3] with "," gives "1,2,3";
                // nested lists are flattened the same way.
                items.append(items.length() > 0 ? separator : "").append(toText(item, separator));
            }
            return items.toString();
        }
        // Primitives lose their JSON quotes; objects and null items keep their JSON text.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
