/*
 * Converts one configuration-entry JSON object into a Data holding its master key, numeric data
 * type, key list and value. deserialize reads the fixed fields, then sends Value to readValueList
 * when it is a JSON array, or straight to readValue otherwise. Both paths use the data type to
 * decide what each element becomes. readValue reads the data type and master key back from Data,
 * so both must be set before any value is read.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.queries.responses.payloads.FiltersPayload;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.ExternalCheckinObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGamesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGoogleAnalyticsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalShareObject;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledSwitchView;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationsDataValueDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject dataObject = json.getAsJsonObject();
        Data data = new Data();
        // MasterKey, DataType and KeyList are required. An absent member makes get return null, so
        // getAsString, getAsInt or the later size call throws.
        data.setMasterKey(dataObject.get("MasterKey").getAsString());
        data.setDataType(dataObject.get("DataType").getAsInt());
        // The cast throws ClassCastException if KeyList is present but is not an array.
        readKeys(data, (JsonArray) dataObject.get("KeyList"));

        int dataType = data.getDataType();
        // An array Value yields a list with one element per array entry, and anything else yields
        // a single object. Consumers must check which shape getValue holds.
        JsonElement value = dataObject.get("Value");
        if (value instanceof JsonArray) {
            readValueList(dataType, value, data, context);
        } else {
            data.setValue(readValue(value, context, data));
        }
        return data;
    }

    private void readKeys(Data data, JsonArray jsonArray) {
        // Keys are always read as strings, so the list is created with the string code 1 whatever
        // the entry's own data type is.
        List<String> keyList = (List<String>) createList(jsonArray, 1);
        for (int i = 0; i < jsonArray.size(); i++) {
            keyList.add(jsonArray.get(i).getAsString());
        }
        data.setKeys(keyList);
    }

    private void readValueList(int dataType, JsonElement value, Data data, JsonDeserializationContext context) {
        int size = ((JsonArray) value).size();
        // Every array element is converted with the entry's data type. For a code that readValue
        // does not handle, the list still has the array's length but holds only nulls.
        List<Object> list = (List<Object>) createList(value, dataType);
        for (int i = 0; i < size; i++) {
            list.add(readValue(((JsonArray) value).get(i), context, data));
        }
        data.setValue(list);
    }

    /**
     * Type arguments are erased, so every branch returns a plain ArrayList at runtime and the
     * choice only records the expected element type. Codes with no case here, such as 12 and 111,
     * fall to the default list.
     */
    private List<? extends Object> createList(JsonElement element, int dataType) {
        switch (dataType) {
            case 1:
                return new ArrayList<String>();
            case 2:
                return new ArrayList<Boolean>();
            case 3:
                return new ArrayList<Integer>();
            case 4:
                return new ArrayList<Float>();
            case 5:
                return new ArrayList<Double>();
            case 8:
                return new ArrayList<Inset>();
            case 9:
                return new ArrayList<Point>();
            case 11:
                return new ArrayList<SFEnum>();
            case 15:
                return new ArrayList<String>();
            case 100:
                return new ArrayList<StyledLabel>();
            case 101:
                return new ArrayList<StyledView>();
            case 102:
                return new ArrayList<StyledButton>();
            case 103:
                return new ArrayList<StyledTableCell>();
            case 105:
                return new ArrayList<StyledTextField>();
            case 151:
                return new ArrayList<StyledTextField>();
            case 117:
                return new ArrayList<StyledDivider>();
            case 118:
                return new ArrayList<StyledSlideScreen>();
            case 120:
                return new ArrayList<StyledView>();
            case 121:
                return new ArrayList<StyledView>();
            case 122:
                return new ArrayList<StyledView>();
            case 203:
                return new ArrayList<String>();
            case 210:
                return new ArrayList<ExternalRewardsObject>();
            case 211:
                return new ArrayList<ExternalGamesObject>();
            case 212:
                return new ArrayList<ExternalShareObject>();
            case 214:
                return new ArrayList<ExternalGoogleAnalyticsObject>();
            case 216:
                return new ArrayList<ExternalCheckinObject>();
            case 217:
                return new ArrayList<ExternalLanguagesObject>();
            default:
                return new ArrayList<Object>();
        }
    }

    /**
     * The entry's data type decides the result. Codes 1, 15 and 203 wrap the raw string in a
     * StyledLabel, and the number, inset, point and enum codes delegate to Gson with a concrete
     * class. Styled-view codes are deserialized and then receive the master key, and any unlisted
     * code returns null.
     */
    private Object readValue(JsonElement jsonElement, JsonDeserializationContext deserializationContext, Data data) {
        int dataType = data.getDataType();
        String masterKey = data.getMasterKey();
        switch (dataType) {
            case 1:
            case 15:
            case 203:
                StyledLabel label = new StyledLabel();
                label.setText(jsonElement.getAsString());
                // Example: an entry of type 15 with value "<b>Hi</b>" becomes a label with that
                // text and the html flag set. The same value under type 1 or 203 stays a plain
                // label.
                if (dataType == 15) {
                    label.setHtml(true);
                }
                return label;
            case 2:
                return deserializationContext.deserialize(jsonElement, Boolean.class);
            case 3:
                return deserializationContext.deserialize(jsonElement, Integer.class);
            case 4:
                return deserializationContext.deserialize(jsonElement, Float.class);
            case 5:
                return deserializationContext.deserialize(jsonElement, Double.class);
            case 8:
                return deserializationContext.deserialize(jsonElement, Inset.class);
            case 9:
                return deserializationContext.deserialize(jsonElement, Point.class);
            case 11:
                return deserializationContext.deserialize(jsonElement, SFEnum.class);
            // The station filters (fuel and price types with their names), setting StationFilters.
            case 12:
                return deserializationContext.deserialize(jsonElement, FiltersPayload.class);
            case 100:
                // Each of these classes is assignable to StyledView, which lets applyMasterKey
                // stamp the entry's master key on them.
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledLabel.class), masterKey);
            case 101:
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledView.class), masterKey);
            case 102:
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledButton.class), masterKey);
            case 103:
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledTableCell.class), masterKey);
            case 105:
            case 151:
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledTextField.class), masterKey);
            case 111: // Switch
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledSwitchView.class), masterKey);
            case 117:
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledDivider.class), masterKey);
            case 118:
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledSlideScreen.class), masterKey);
            // Codes 120, 121 and 122 all build a plain StyledView, so they stay distinguishable
            // only through the data type stored on Data.
            case 120:
            case 121:
            case 122:
                return applyMasterKey(deserializationContext.deserialize(jsonElement, StyledView.class), masterKey);
            // External objects are returned without a master key, since they do not pass through
            // applyMasterKey.
            case 210:
                return deserializationContext.deserialize(jsonElement, ExternalRewardsObject.class);
            case 211:
                return deserializationContext.deserialize(jsonElement, ExternalGamesObject.class);
            case 212:
                return deserializationContext.deserialize(jsonElement, ExternalShareObject.class);
            case 214:
                return deserializationContext.deserialize(jsonElement, ExternalGoogleAnalyticsObject.class);
            case 216:
                return deserializationContext.deserialize(jsonElement, ExternalCheckinObject.class);
            case 217:
                return deserializationContext.deserialize(jsonElement, ExternalLanguagesObject.class);
            default:
                return null;
        }
    }

    /**
     * A null result from Gson passes through unchanged instead of throwing. Otherwise the same
     * instance comes back with its master key set.
     */
    private StyledView applyMasterKey(StyledView styledView, String masterKey) {
        if (styledView != null) {
            styledView.setMasterKey(masterKey);
        }
        return styledView;
    }
}
