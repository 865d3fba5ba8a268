/*
 * Checks that the Gson built by BaseQuery.createGson() turns server JSON into the app's entities.
 * Colour strings become ARGB ints, and configuration data and slide items are built as the class
 * their type code picks. Photo names are joined to the saved base URL, and deals come back as Deal
 * or Coupon and write back under the server's keys. Each test parses a literal string and asserts
 * on the objects, or on the JSON written back from them.
 */
package com.solbetor.finder.queries.deserializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideItem;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.queries.BaseQuery;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web API JSON read with the Gson that BaseQuery.createGson() sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiJsonTest {
    /**
     * A new Gson for each test, since JUnit makes a fresh instance of the class for every test
     * method.
     */
    private final Gson gson = BaseQuery.createGson();

    /**
     * A state colour in the server's form, with Normal set to #FF000080 and Pressed left empty, so
     * one string covers both the hex path and the empty path.
     */
    private static final String COLOR = "{\"Normal\":\"#FF000080\",\"Pressed\":\"\"}";

    @Test
    public void styleSubclassesTakeTheServerColoursAndTheirOwnClass() {
        StyledDivider divider = gson.fromJson(
                "{\"BackgroundColor\":" + COLOR + ",\"LineStyle\":{},\"Thickness\":3}", StyledDivider.class);
        // RRGGBBAA becomes ARGB; an empty colour string is 0.
        assertEquals(0x80FF0000, divider.getBackgroundColor().getNormal());
        // The empty Pressed string is read as 0 rather than failing, unlike a colour that is not a
        // number (see the NumberFormatException test below).
        assertEquals(0, divider.getBackgroundColor().getPressed());
        assertEquals(3, divider.getThickness());
        // An empty LineStyle object still gives a non-null object.
        assertNotNull(divider.getLineStyle());

        // Both states use the 0x prefix here, so the parser takes it as well as #; 11223344 read
        // as RRGGBBAA moves 44 to the front, giving 0x44112233.
        String style = "{\"BackgroundColor\":{\"Normal\":\"0x11223344\",\"Pressed\":\"0x11223344\"}}";
        for (Class<? extends StyledView> type : Arrays.asList(StyledTableCell.class, StyledSlideScreen.class, StyledTextField.class)) {
            StyledView view = gson.fromJson(style, type);
            // Asking Gson for each subclass must build that subclass, not the StyledView base,
            // even from the same JSON.
            assertEquals(type, view.getClass());
            assertEquals(0x44112233, view.getBackgroundColor().getPressed());
        }
    }

    @Test
    public void configurationDataIsReadByItsTypeCode() {
        // DataType 100 reads Value as a StyledLabel, and the outer MasterKey is copied into that
        // label (asserted below); KeyList becomes the keys.
        Data label = gson.fromJson("{\"MasterKey\":\"Home.Title\",\"DataType\":100,\"KeyList\":[\"Title\"],"
                + "\"Value\":{\"Text\":\"Hi\",\"BackgroundColor\":" + COLOR + "}}", Data.class);
        assertEquals(Arrays.asList("Title"), label.getKeys());
        assertEquals("Hi", ((StyledLabel) label.getValue()).getText());
        assertEquals("Home.Title", ((StyledLabel) label.getValue()).getMasterKey());
        assertEquals(0x80FF0000, ((StyledLabel) label.getValue()).getBackgroundColor().getNormal());

        // DataType 101 reads Value as a plain StyledView, with the same colour handling.
        Data view = gson.fromJson("{\"MasterKey\":\"Home.Bg\",\"DataType\":101,\"KeyList\":[],"
                + "\"Value\":{\"BackgroundColor\":" + COLOR + "}}", Data.class);
        assertEquals(0x80FF0000, ((StyledView) view.getValue()).getBackgroundColor().getNormal());

        // DataType 15 reads a JSON array of strings into a list of StyledLabels marked as HTML.
        Data html = gson.fromJson("{\"MasterKey\":\"T\",\"DataType\":15,\"KeyList\":[],\"Value\":[\"<b>a</b>\"]}", Data.class);
        assertTrue(((StyledLabel) ((List<?>) html.getValue()).get(0)).isHtml());
        // DataType 3 keeps a list of numbers as it is, and an unknown code such as 999 gives a
        // null value rather than an error.
        assertEquals(Arrays.asList(2, 3), gson.fromJson("{\"MasterKey\":\"N\",\"DataType\":3,\"KeyList\":[],\"Value\":[2,3]}", Data.class).getValue());
        assertNull(gson.fromJson("{\"MasterKey\":\"X\",\"DataType\":999,\"KeyList\":[],\"Value\":1}", Data.class).getValue());
    }

    @Test
    public void photosTakeTheBaseUrlAndSlideItemsTheirClassByEnumType() {
        // The base URL is read from the app's settings store when a photo is parsed, so it must be
        // saved first.
        GBApplication.getInstance().getDbWrapper().saveSetting("BaseUrl", 0, "http://127.0.0.1:9000");
        // Photo has no getter: it is read back through its JSON.
        assertEquals("{\"FileName\":\"http://127.0.0.1:9000/photos/1.png\"}",
                gson.toJson(gson.fromJson("{\"FileName\":\"/photos/1.png\"}", Photo.class)));
        // An empty file name gets no base URL and is written back with no FileName field at all.
        assertEquals("{}", gson.toJson(gson.fromJson("{\"FileName\":\"\"}", Photo.class)));

        // Indexed by enumType - 1: codes 1 and 2 both give a SlideLayout, 3 an image, 4 a label
        // and 5 a divider.
        List<Class<?>> types = Arrays.asList(SlideLayout.class, SlideLayout.class, SlideImage.class, SlideLabel.class, SlideDivider.class);
        for (int enumType = 1; enumType <= 5; enumType++) {
            SlideItem item = gson.fromJson("{\"EnumType\":" + enumType + ",\"StyleKey\":\"Key\"}", SlideItem.class);
            assertEquals(types.get(enumType - 1), item.getClass());
            // StyleKey is read whichever subclass is built.
            assertEquals("Key", item.getStyleKey());
        }
        // A cell's content is read by its own EnumType; an unknown type is an empty layout.
        SlideLayout layout = (SlideLayout) gson.fromJson("{\"EnumType\":2,\"Cells\":[{\"HorizontalWeight\":0.5,"
                + "\"Content\":{\"EnumType\":3,\"ImageLocation\":\"logo\"}}]}", SlideItem.class);
        assertEquals("logo", ((SlideImage) layout.getCells().get(0).getContent()).getImageLocation());
        // An unknown code, 42 here, gives a SlideLayout with style key "Empty" and an empty cell
        // list, not null.
        SlideLayout empty = (SlideLayout) gson.fromJson("{\"EnumType\":42}", SlideItem.class);
        assertEquals("Empty", empty.getStyleKey());
        assertTrue(empty.getCells().isEmpty());
    }

    /**
     * A colour that is not hex, such as "red", is not read as 0 like the empty string; it throws
     * out of fromJson.
     */
    @Test(expected = NumberFormatException.class)
    public void aColourThatIsNotANumberFailsTheParse() {
        gson.fromJson("{\"Normal\":\"red\",\"Pressed\":\"\"}", StateColor.class);
    }

    @Test
    public void promotionsAreReadAsDealsOrCouponsUnderTheServerKeys() {
        // Every field a deal has, under the server's key names; ID and StoreCount are numbers and
        // IsAllStoresInNetwork is a boolean, so more than strings make the round trip.
        String fields = "\"ID\":12,\"Title\":\"Coffee\",\"Subtitle\":\"Any size\",\"ImageURL\":\"http://127.0.0.1/c.png\","
                + "\"EndDateStr\":\"2030-01-31\",\"ExpiresIn\":\"3 days\",\"TermsAndConditions\":\"One a day\","
                + "\"ProductDetailDescription\":\"Hot\",\"StoreCount\":4,\"CampaignGUID\":\"c-1\",\"IsAllStoresInNetwork\":true";
        // The same fields are parsed once with IsCoupon false and once with it true.
        for (boolean isCoupon : new boolean[] {false, true}) {
            JsonObject json = JsonParser.parseString("{" + fields + ",\"IsCoupon\":" + isCoupon + "}").getAsJsonObject();
            Deal deal = gson.fromJson(json, Deal.class);

            // IsCoupon alone picks the class: true gives a Coupon and false a plain Deal.
            assertEquals(isCoupon, deal instanceof Coupon);
            // Written back under the same keys, every value that was read is there.
            json.remove("IsCoupon");
            // IsCoupon is removed first because the written deal does not carry it; the comparison
            // is between JSON trees, so a number written back as a string would not match.
            assertEquals(json, gson.toJsonTree(deal));
        }
    }
}
