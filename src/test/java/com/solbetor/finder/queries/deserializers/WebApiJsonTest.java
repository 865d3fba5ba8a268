package com.solbetor.finder.queries.deserializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Web API JSON read as BaseQuery.createGson() sets Gson up. BaseQuery needs the application
 * classes of later issues, so the builder is repeated here with the adapters that can join now.
 */
public class WebApiJsonTest {
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .registerTypeAdapter(Data.class, new ConfigurationsDataValueDeserializer())
            .registerTypeAdapter(StateColor.class, new ColorDeserializer())
            .registerTypeAdapter(StyledDivider.class, new StyledDividerDeserializer())
            .registerTypeAdapter(StyledTableCell.class, new StyledViewSubClassCellDeserializer())
            .registerTypeAdapter(StyledSlideScreen.class, new StyledViewSubClassCellDeserializer())
            .registerTypeAdapter(StyledTextField.class, new StyledTextFieldDeserializer())
            .registerTypeAdapter(Deal.class, new PromotionDeserializer())
            .create();

    private static final String COLOR = "{\"Normal\":\"#FF000080\",\"Pressed\":\"\"}";

    @Test
    public void styleSubclassesTakeTheServerColoursAndTheirOwnClass() {
        StyledDivider divider = gson.fromJson(
                "{\"BackgroundColor\":" + COLOR + ",\"LineStyle\":{},\"Thickness\":3}", StyledDivider.class);
        // RRGGBBAA becomes ARGB; an empty colour string is 0.
        assertEquals(0x80FF0000, divider.getBackgroundColor().getNormal());
        assertEquals(0, divider.getBackgroundColor().getPressed());
        assertEquals(3, divider.getThickness());
        assertNotNull(divider.getLineStyle());

        String style = "{\"BackgroundColor\":{\"Normal\":\"0x11223344\",\"Pressed\":\"0x11223344\"}}";
        for (Class<? extends StyledView> type : Arrays.asList(StyledTableCell.class, StyledSlideScreen.class, StyledTextField.class)) {
            StyledView view = gson.fromJson(style, type);
            assertEquals(type, view.getClass());
            assertEquals(0x44112233, view.getBackgroundColor().getPressed());
        }
    }

    @Test
    public void configurationDataIsReadByItsTypeCode() {
        Data label = gson.fromJson("{\"MasterKey\":\"Home.Title\",\"DataType\":100,\"KeyList\":[\"Title\"],"
                + "\"Value\":{\"Text\":\"Hi\",\"BackgroundColor\":" + COLOR + "}}", Data.class);
        assertEquals(Arrays.asList("Title"), label.getKeys());
        assertEquals("Hi", ((StyledLabel) label.getValue()).getText());
        assertEquals("Home.Title", ((StyledLabel) label.getValue()).getMasterKey());
        assertEquals(0x80FF0000, ((StyledLabel) label.getValue()).getBackgroundColor().getNormal());

        Data html = gson.fromJson("{\"MasterKey\":\"T\",\"DataType\":15,\"KeyList\":[],\"Value\":[\"<b>a</b>\"]}", Data.class);
        assertTrue(((StyledLabel) ((List<?>) html.getValue()).get(0)).isHtml());
        assertEquals(Arrays.asList(2, 3), gson.fromJson("{\"MasterKey\":\"N\",\"DataType\":3,\"KeyList\":[],\"Value\":[2,3]}", Data.class).getValue());
        assertNull(gson.fromJson("{\"MasterKey\":\"X\",\"DataType\":999,\"KeyList\":[],\"Value\":1}", Data.class).getValue());
    }

    @Test(expected = NumberFormatException.class)
    public void aColourThatIsNotANumberFailsTheParse() {
        gson.fromJson("{\"Normal\":\"red\",\"Pressed\":\"\"}", StateColor.class);
    }

    @Test
    public void promotionsAreReadAsDealsOrCouponsUnderTheServerKeys() {
        String fields = "\"ID\":12,\"Title\":\"Coffee\",\"Subtitle\":\"Any size\",\"ImageURL\":\"http://127.0.0.1/c.png\","
                + "\"EndDateStr\":\"2030-01-31\",\"ExpiresIn\":\"3 days\",\"TermsAndConditions\":\"One a day\","
                + "\"ProductDetailDescription\":\"Hot\",\"StoreCount\":4,\"CampaignGUID\":\"c-1\",\"IsAllStoresInNetwork\":true";
        for (boolean isCoupon : new boolean[] {false, true}) {
            JsonObject json = JsonParser.parseString("{" + fields + ",\"IsCoupon\":" + isCoupon + "}").getAsJsonObject();
            Deal deal = gson.fromJson(json, Deal.class);

            assertEquals(isCoupon, deal instanceof Coupon);
            // Written back under the same keys, every value that was read is there.
            json.remove("IsCoupon");
            assertEquals(json, gson.toJsonTree(deal));
        }
    }
}
