/*
 * Tests the settings database through the wrapper the application holds and through a DbHelper
 * directly. It covers the values shipped in the database, settings saved and read back by name and
 * brand with their types, the cache in front of the reads, bulk saving of server configurations
 * with their versions, and a helper reopened after close. clearCache is called before reads that
 * must come from the database rather than from values cached by earlier reads.
 */
package com.solbetor.finder.utils.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.queries.deserializers.ConfigurationsDataValueDeserializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbWrapperTest {
    private final GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
    /**
     * The same wrapper the screens use, so settings saved here are what the app reads.
     */
    private final DbWrapper db = app.getDbWrapper();

    @Test
    public void theShippedDatabaseHoldsTheStartSettingsAndTheDefaultBrand() {
        // Values present before any test writes: default brand 1, the base URL and gas network 1.
        assertEquals(Integer.valueOf(1), db.getDefaultBrandId());
        assertEquals("http://127.0.0.1:8080", app.getSettings().getBaseUrl());
        assertEquals(1, app.getSettings().getGasNetworkId());
        // Brand -1 is the current brand, the default one.
        assertEquals("No internet connection. Please try again.", db.getString("internet_error", -1));
        // Brand 0 has no such string.
        assertNull(db.getString("internet_error", 0));
    }

    @Test
    public void settingsAreReadBackByKeyAndBrandWithTheirTypes() {
        StyledLabel label = new StyledLabel();
        label.setText("Hello");
        assertTrue(db.saveSetting("Radius", 2, 25));
        assertTrue(db.saveSetting("Radius", 3, 40.5));
        assertTrue(db.saveSetting("Order", 2, new ArrayList<>(Arrays.asList(3, 1))));
        assertTrue(db.saveSetting("Greeting", 2, label));
        // Clearing the cache makes the reads below come from the database, so they check the
        // stored types.
        db.clearCache();
        // 25 comes back as an Integer and 40.5 as a Double, each under its own brand; brand 4
        // holds nothing.
        assertEquals(25, db.getSetting("Radius", 2));
        assertEquals(40.5, db.getSetting("Radius", 3));
        assertNull(db.getSetting("Radius", 4));
        assertEquals(Arrays.asList(3, 1), db.getSetting("Order", 2));
        assertEquals("Hello", db.getString("Greeting", 2));
        // The cache keeps a name and brand apart from another whose joined text is the same.
        db.saveSetting("Lane1", 2, "one");
        // Lane1 with brand 2 and Lane with brand 12 both join to Lane12, so a key made by plain
        // joining would mix them up.
        db.saveSetting("Lane", 12, "twelve");
        db.clearCache();
        assertEquals("one", db.getSetting("Lane1", 2));
        assertEquals("twelve", db.getSetting("Lane", 12));

        // A value saved again replaces the one read before, and a list keeps its element type.
        db.saveSetting("Radius", 2, 30);
        db.saveSetting("Order", 2, new ArrayList<>(Arrays.asList(7)));
        // Read right after the save without clearing the cache, so the save must replace the
        // cached 25.
        assertEquals(30, db.getSetting("Radius", 2));
        db.updateSettingSafe("Radius", 2, 35);
        assertEquals(35, db.getSetting("Radius", 2));
        db.clearCache();
        // After clearing, [7] comes back as a list of integers.
        assertEquals(Arrays.asList(7), db.getSetting("Order", 2));

        // A deleted database takes the values read from it along.
        db.delete();
        // Reopened after the delete; the cache must not still answer with the list.
        db.open();
        assertNull(db.getSetting("Order", 2));
    }

    @Test
    public void configurationsAreBulkInsertedOverTheOldOnesWithTheirVersions() {
        ConfigurationsController controller = new ConfigurationsController();
        // No strings version is stored before the first save.
        assertEquals(0, controller.getAppConfigCacheVersions().getStrings());

        // Version 4: the Title value is saved under both Title and Heading, and Limit as a list.
        saveInBulk(controller, 4, "\"Stations\"", "[5,10]");
        assertEquals("Stations", db.getString("Heading", -1));
        // Brand 1 is the default brand, so it reads the same as brand -1.
        assertEquals("Stations", db.getString("Title", 1));
        assertEquals(Arrays.asList(5, 10), db.getSetting("Limit", -1));
        assertEquals(4, controller.getAppConfigCacheVersions().getStrings());
        // The master keys in order, including the one with the unknown data type 999.
        assertEquals(Arrays.asList("Title", "Limit", "Unknown"), AppSettings.getSlides(db, -1));

        // A second save with version 5 replaces both the values and the version.
        saveInBulk(controller, 5, "\"Nearby\"", "[6]");
        assertEquals("Nearby", db.getString("Heading", -1));
        assertEquals(Arrays.asList(6), db.getSetting("Limit", -1));
        assertEquals(5, controller.getAppConfigCacheVersions().getStrings());

        db.updateVersion("Strings", 7);
        assertEquals(Integer.valueOf(7), db.getVersion("Strings"));
        // A name that was never saved reads as version 0.
        assertEquals(Integer.valueOf(0), db.getVersion("Menus"));
    }

    @Test
    public void aHelperClosedAndOpenedAgainStillUpdatesSettingsAndVersions() {
        DbHelper helper = new DbHelper(app);
        helper.open();
        // The value is given as text together with its class name; the last argument is false.
        helper.saveSetting("Radius", 2, "25", Integer.class.getName(), false);
        helper.updateSetting("Radius", 2, "30", Integer.class.getName());
        helper.updateVersion("Strings", 7);
        helper.close();
        // After close and open, both updates must still report success.
        helper.open();
        assertTrue(helper.updateSetting("Radius", 2, "35", Integer.class.getName()));
        assertTrue(helper.updateVersion("Strings", 8));
    }

    /** As the slide screen stores its styles: both saves inside one bulk insert. */
    private void saveInBulk(ConfigurationsController controller, int version, String title, String limits) {
        // Parsed with the server's field names; each Data entry goes through
        // ConfigurationsDataValueDeserializer.
        List<MobileAppConfiguration> configurations = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Data.class, new ConfigurationsDataValueDeserializer()).create()
                .fromJson("[{\"Name\":\"Strings\",\"Version\":" + version + ",\"Data\":["
                        + "{\"MasterKey\":\"Title\",\"DataType\":1,\"KeyList\":[\"Title\",\"Heading\"],\"Value\":" + title + "},"
                        + "{\"MasterKey\":\"Limit\",\"DataType\":3,\"KeyList\":[\"Limit\"],\"Value\":" + limits + "},"
                        + "{\"MasterKey\":\"Unknown\",\"DataType\":999,\"KeyList\":[\"Unknown\"],\"Value\":1}]}]",
                        new TypeToken<List<MobileAppConfiguration>>() {}.getType());
        // Both saves run between beginBulkInsert and finishBulkInsert, in that order.
        db.beginBulkInsert();
        controller.saveConfigurations(configurations);
        controller.saveNamedConfigurations(configurations, "SlideStyles");
        db.finishBulkInsert();
    }
}
