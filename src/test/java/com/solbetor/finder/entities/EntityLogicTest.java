/*
 * Checks entity logic that needs no Android runtime: deep copy, merge and equality of styled
 * divider and label data, Gson decoding of an image feature group, parsing of a discount string,
 * and formatting of a city name. Each test builds objects through setters, with color making a
 * StateColor from a normal and a pressed value, and later assertions depend on the changes made
 * earlier in the same test.
 */
package com.solbetor.finder.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.solbetor.finder.entities.rewards.AccountDetails;
import com.solbetor.finder.entities.stations.CityName;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.entities.styledviewdata.LineStyle;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;

import org.junit.Test;

public class EntityLogicTest {

    /**
     * Builds a fresh object each call, so comparisons with it show that equality is by value.
     */
    private static StateColor color(int normal, int pressed) {
        StateColor color = new StateColor();
        color.setNormal(normal);
        color.setPressed(pressed);
        return color;
    }

    @Test
    public void dividerDeepCopyIsEqualButSeparateAndMergeTakesTheOthersLine() {
        StyledDivider divider = new StyledDivider();
        divider.setMasterKey("Home.Divider");
        divider.setBackgroundColor(color(0xFF112233, 0xFF445566));
        divider.setThickness(2);

        // The copy must share neither the divider nor its colour object, yet compare equal to it,
        // master key included.
        StyledDivider copy = divider.deepCopy();
        assertNotSame(divider, copy);
        assertNotSame(divider.getBackgroundColor(), copy.getBackgroundColor());
        assertEquals(divider, copy);
        assertEquals("Home.Divider", copy.getMasterKey());
        // Changing the copy must leave the original's thickness at 2 and break equality, which
        // shows that equals compares thickness.
        copy.setThickness(5);
        assertEquals(2, divider.getThickness());
        assertNotEquals(divider, copy);

        // Merging copies line style and thickness as they are; the colour only when set.
        StyledDivider over = new StyledDivider();
        // over sets only a line style, leaving its thickness at the default 0 and its colour
        // unset.
        over.setLineStyle(new LineStyle());
        // merge changes the receiver and returns that same object.
        assertSame(divider, divider.merge(over));
        assertSame(over.getLineStyle(), divider.getLineStyle());
        // The thickness is copied even though over never set it, so 2 becomes 0.
        assertEquals(0, divider.getThickness());
        // over has no colour, so the divider keeps its own.
        assertEquals(color(0xFF112233, 0xFF445566), divider.getBackgroundColor());
    }

    @Test
    public void labelMergeTakesWhatTheOtherSetsAndEqualsComparesEveryPart() {
        StyledLabel label = new StyledLabel();
        label.setText("Hi");
        label.setTextColor(color(0xFF000000, 0xFF000000));
        label.setNumberOfLines(2);
        StyledLabel copy = new StyledLabel();
        // Merging a fully set label into an empty one yields an equal label.
        copy.merge(label);
        assertEquals(label, copy);

        StyledLabel over = new StyledLabel();
        // over sets text and the html flag, but no colour and no line count.
        over.setText("<b>Bye</b>");
        over.setHtml(true);
        assertSame(label, label.merge(over));
        assertEquals("<b>Bye</b>", label.getText());
        // The unset colour in over leaves black in place, while the line count, like the divider's
        // thickness, is taken over as 0.
        assertEquals(color(0xFF000000, 0xFF000000), label.getTextColor());
        assertEquals(0, label.getNumberOfLines());
        assertNotEquals(label, copy);
        copy.setText("<b>Bye</b>");
        copy.setNumberOfLines(0);
        // Equal text and line count are not enough; the html flag is compared as well.
        assertNotEquals(label, copy);
        copy.setHtml(true);
        assertEquals(label, copy);
    }

    @Test
    public void imageFeatureGroupFindsTheIconOfAFeatureAndQuartersItsHeight() {
        // UPPER_CAMEL_CASE maps the JSON's capitalised keys onto the fields; feature 9 appears
        // twice in the map.
        ImageFeatureGroup group = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(
                "{\"FeatureGroupMobileImage\":\"amenities.png\",\"ImageHeight\":200,"
                        + "\"FeatureGroupMap\":[{\"FeatureTypeId\":7},{\"FeatureTypeId\":9},{\"FeatureTypeId\":9}]}",
                ImageFeatureGroup.class);
        assertEquals("amenities.png", group.getFeatureGroupImage());
        // The stored height of 200 comes back quartered: 200 / 4 = 50.
        assertEquals(50, group.getImageHeight());
        // Feature 9 sits at positions 1 and 2 and gives 1, the earlier one; feature 7 sits at
        // position 0.
        assertEquals(1, group.getImageIndex(9));
        assertEquals(0, group.getImageIndex(7));
        // An id absent from the map also gives 0, the same as feature 7 at position 0.
        assertEquals(0, group.getImageIndex(42));
    }

    @Test
    public void perGallonDiscountIsTheParsedValueOrZero() {
        AccountDetails details = new AccountDetails();
        // Unset, empty and non-numeric values all read as 0, while "0.10" parses to 0.10f.
        assertEquals(0f, details.getPerGallonDiscountValue(), 0f);
        details.setPerGallonDiscountValue("0.10");
        assertEquals(0.10f, details.getPerGallonDiscountValue(), 0f);
        details.setPerGallonDiscountValue("");
        assertEquals(0f, details.getPerGallonDiscountValue(), 0f);
        details.setPerGallonDiscountValue("ten cents");
        assertEquals(0f, details.getPerGallonDiscountValue(), 0f);
    }

    @Test
    public void cityNameShowsCityAndStateOrWhatThereIs() {
        CityName name = new CityName();
        name.setSavedSearch("near home");
        // Only a saved search is set, so it is shown.
        assertEquals("near home", name.toString());
        name.setState("MA");
        // A state outranks the saved search.
        assertEquals("MA", name.toString());
        name.setCity("Boston");
        // City and state are joined with a comma and a space.
        assertEquals("Boston, MA", name.toString());
        name.setState("");
        // An empty state counts as absent, and the city alone outranks the saved search.
        assertEquals("Boston", name.toString());
        name.setSavedSearch(null);
        name.setCity(null);
        // With no city, no saved search and an empty state, there is nothing to show, so the
        // result is null.
        assertNull(name.toString());
    }
}
