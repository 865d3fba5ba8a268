/*
 * Tests small helpers one group at a time: price formatting and lookup, list and number utilities,
 * home-screen row building, drawer sections and menu icons, parsing the version name, station list
 * rows, and an ancestor lookup. Settings the helpers read are written through the application's
 * database wrapper, and serverGson turns JSON with upper-camel-case field names into entities.
 * Results that are objects are turned into JSON so their fields can be compared.
 */
package com.solbetor.finder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.MainScreenListFactory;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.objects.models.drawer.DrawerSectionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {
    private final GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
    /**
     * Maps a field such as price to the JSON name Price, the naming the payloads use.
     */
    private final Gson serverGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    private Price price(String json) {
        return serverGson.fromJson(json, Price.class);
    }

    @Test
    public void priceUtilsFormatsDollarsAndCentsPerLitreAndFindsPricesByType() {
        // A null price gives the three-dash text.
        assertEquals("---", PriceUtils.formatPrice(null, true, 0f).toString());
        // With the flag false the 0.1 is not taken off, and the superscript digit 9 is appended to
        // 3.49.
        assertEquals("$3.499", PriceUtils.formatPrice(price("{Price:3.49,SuperScriptAmount:'9'}"), false, 0.1f).toString());
        // With the flag true the 0.1 is subtracted: 3.49 - 0.1 = 3.39.
        assertEquals("$3.39", PriceUtils.formatPrice(price("{Price:3.49}"), true, 0.1f).toString());
        // 0.05 - 0.1 is below zero and shows as $0.00.
        assertEquals("$0.00", PriceUtils.formatPrice(price("{Price:0.05}"), true, 0.1f).toString());
        // A third argument of -1 gives the dash text instead of a price.
        assertEquals("---", PriceUtils.formatPrice(price("{Price:3.49}"), true, -1f).toString());
        // In cents per litre there is no dollar sign and 0.05 counts as 5 cents: 123.4 - 5 =
        // 118.4.
        assertEquals("118.4", PriceUtils.formatPrice(price("{Price:123.4,InCentsPerLiter:true}"), true, 0.05f).toString());

        // Two prices share type 2; the first one, with fuel type 5, is the one found.
        List<Price> prices = Arrays.asList(price("{PriceType:1,FuelType:3}"), price("{PriceType:2,FuelType:5}"), price("{PriceType:2}"));
        assertEquals(5, PriceUtils.findPriceByType(prices, 2).getFuelType());
        // A type that no price has gives null.
        assertNull(PriceUtils.findPriceByType(prices, 7));
        assertTrue(PriceUtils.hasFuelType(prices, 3));
        assertFalse(PriceUtils.hasFuelType(prices, 4));
    }

    @Test
    public void listUtilsComparesInOrderAndSubtractsTheSmallerList() {
        // Equal lists that hold nulls compare equal, element by element in order.
        assertTrue(ListUtils.sameElementsInOrder(Arrays.asList(1, null), Arrays.asList(1, null)));
        assertFalse(ListUtils.sameElementsInOrder(Arrays.asList(1, 2), Arrays.asList(2, 1)));
        // A null list does not match even an empty one.
        assertFalse(ListUtils.sameElementsInOrder(null, new ArrayList<>()));
        // Gives [1, 2]: the first list's elements that are not in the second, without the 4 from
        // the second.
        assertEquals(Arrays.asList(1, 2), ListUtils.symmetricDifference(Arrays.asList(1, 2, 3), Arrays.asList(3, 4)));
        List<Integer> ids = new ArrayList<>(Arrays.asList(4));
        // 4 is already present and is not added again; 6 is appended at the end.
        ListUtils.addIfAbsent(ids, 4);
        ListUtils.addIfAbsent(ids, 6);
        assertEquals(Arrays.asList(4, 6), ids);
    }

    @Test
    public void numberAndPrimitivesUtilsKeepStrictBoundsAndTheirTieRules() {
        // 2.0 and 1.6 differ by 0.4, under 0.5; 2.0 and 1.5 differ by exactly 0.5, which is out
        // because the bound is strict.
        assertTrue(NumberUtils.isWithin(2.0, 1.6, 0.5));
        assertFalse(NumberUtils.isWithin(2.0, 1.5, 0.5));
        // A NaN first argument is returned, while a NaN second argument loses to 1.
        assertTrue(Double.isNaN(PrimitivesUtils.maxDouble(Double.NaN, 1)));
        assertEquals(1, PrimitivesUtils.maxDouble(1, Double.NaN), 0);
        assertEquals(5, PrimitivesUtils.firstNonZero(0, 5));
        assertEquals(3, PrimitivesUtils.min(PrimitivesUtils.max(3, 2), 4));
    }

    /** Each row as its cells' titles; a placeholder shows its span after a '+'. */
    private String buildRows(int instructionLabelMode) {
        // Saved under brand 1, where the row builder reads it through the app.
        app.getDbWrapper().saveSetting("InstructionLabelMode", 1, instructionLabelMode);
        ArrayList<MainScreenAdapterModel> cells = new ArrayList<>();
        for (String title : new String[] {"a", "b", "c", "d", "e"}) {
            MainScreenAdapterModel cell = new MainScreenAdapterModel();
            cell.setTitle(title);
            cells.add(cell);
        }
        StringBuilder rows = new StringBuilder();
        // The column count comes from the cell count and the app settings.
        int columns = GridHomeScreenUtils.getColumnCount(cells.size(), app);
        // The rows are turned into a JSON tree so their items' title, placeholder and spanSize
        // fields can be read without getters.
        for (JsonElement row : new Gson().toJsonTree(MainScreenListFactory.buildRows(cells, columns, app)).getAsJsonArray()) {
            rows.append('|');
            for (JsonElement item : row.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject cell = item.getAsJsonObject();
                // A placeholder item is written as its title, a plus and its span, so b+8 is a
                // placeholder titled b that spans 8.
                rows.append(cell.get("title").getAsString()).append(cell.get("placeholder").getAsBoolean() ? "+" + cell.get("spanSize") : "");
            }
        }
        return rows.toString();
    }

    @Test
    public void mainScreenRowsArePaddedWithPlaceholdersByTheInstructionLabelMode() {
        // Mode 0 puts the placeholder after b in the first row; modes 1 and 2 end the last row
        // with it, spanning 8 and 4.
        assertEquals("|abb+8|cde", buildRows(0));
        assertEquals("|abc|dee+8", buildRows(1));
        assertEquals("|abc|dee+4", buildRows(2));
    }

    @Test
    public void drawerSectionsAndMenuIconsFollowTheirIds() {
        // Section 18 maps to the home icon with key Main and 52 to the loyalty icon with key
        // LovesPay; comparing JSON checks both fields at once.
        assertEquals("{\"iconResId\":" + R.drawable.sidebar_home + ",\"key\":\"Main\"}", new Gson().toJson(DrawerSectionFactory.createSection(18, app.getAppSettings())));
        assertEquals("{\"iconResId\":" + R.drawable.sidebar_loyaltyprogram + ",\"key\":\"LovesPay\"}", new Gson().toJson(DrawerSectionFactory.createSection(52, app.getAppSettings())));
        // An id with no section gives null.
        assertNull(DrawerSectionFactory.createSection(99, app.getAppSettings()));

        assertEquals(R.id.menu_refresh_with_icon, MenuIconUtils.getMenuIconId(R.id.menuRefresh));
        // An id with no icon form comes back unchanged.
        assertEquals(R.id.decode, MenuIconUtils.getMenuIconId(R.id.decode));
        // With MenuIconsDisabled set, the refresh id is no longer mapped.
        app.getDbWrapper().saveSetting("MenuIconsDisabled", 1, true);
        assertEquals(R.id.menuRefresh, MenuIconUtils.getMenuIconId(R.id.menuRefresh));
    }

    @Test
    public void versionReadsTheFourPartsOfTheVersionName() {
        Version version = new Version(app);
        // The default version name gives 1.0.
        assertEquals(1.0, version.getVersion(), 0);
        // Changes the version name in the package info the package manager hands out, so the next
        // Version reads 2.5.3.7.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5.3.7";
        version = new Version(app);
        // The first two parts form the version, the third is the configuration number and the
        // fourth the release number.
        assertEquals(2.5, version.getVersion(), 0);
        assertEquals(3, version.getConfigurationNumber());
        assertEquals(7, version.getReleaseNumber());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void aVersionNameOfThreePartsIsRefused() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5.3";
        // Only three parts are present, so reading a fourth part throws
        // ArrayIndexOutOfBoundsException.
        new Version(app);
    }

    @Test
    public void stationListRowsFollowTheTemplatesAndTheBrandsAreListedOnce() {
        StationListPayload payload = new StationListPayload();
        // Two stations of brand 4 and one of brand 2; South has no address or zip.
        payload.setStations(serverGson.fromJson("["
                + "{Id:1,BrandId:4,Name:'North',Address:'1 Main St',City:'Austin',State:'TX',Zip:'78701'},"
                + "{Id:2,BrandId:4,Name:'South',City:'Waco',State:'TX'},{Id:3,BrandId:2,Name:'East'}]",
                new TypeToken<List<StationDetailsPayload>>() {}.getType()));
        // Each brand once, in the order first seen.
        assertEquals(Arrays.asList(4, 2), payload.getBrandList());

        app.getDbWrapper().saveSetting("RowLine1Template", 1, "{Name} ({Open})");
        payload.setRowLines();
        // Read back as JSON with the server names to reach the row line fields.
        JsonObject south = serverGson.toJsonTree(payload.getStations().get(1)).getAsJsonObject();
        // {Name} is filled in, and {Open}, which has no value here, is left as written.
        assertEquals("South ({Open})", south.get("StationListRowLine1").getAsString());
        assertEquals("", south.get("StationListRowLine2").getAsString());
        assertEquals("Waco, TX", south.get("StationListRowLine3").getAsString());
    }

    @Test
    public void findAncestorIsNullWhenNoParentOfTheShownViewHasTheType() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView text = new TextView(activity);
        activity.setContentView(text);
        // The text view's parents are layout containers, none of them a ListView, so the walk up
        // ends with null.
        assertNull(ViewUtils.findAncestor(text, ListView.class));
    }
}
