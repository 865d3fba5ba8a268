package com.solbetor.finder.controllers.startup;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the configurations that the server sends in the settings database: each value under
 * each of its keys for the brand, and each configuration's version under its name.
 */
public class ConfigurationsController {

    /**
     * Read when the controller is made, so the app must already be created.
     */
    private final DbWrapper db = GBApplication.getInstance().getDbWrapper();

    /**
     * Tells the server which version of the strings the app holds (0 for none).
     */
    public AppConfigCacheVersions getAppConfigCacheVersions() {
        AppConfigCacheVersions versions = new AppConfigCacheVersions();
        versions.setStrings(db.getVersion("Strings"));
        return versions;
    }

    /**
     * Stores a response's configurations and slide styles in one transaction, for the brand (-1
     * for the current one).
     */
    public void saveConfigurations(MobileAppConfigurations configurations, int brandId) {
        db.beginBulkInsert();
        save(configurations.getConfigurations(), brandId);
        save(configurations.getSlideStyles(), brandId);
        // The slide styles are stored twice: their values under their keys, and their master keys
        // as the list SlideStyles.
        saveNamed(configurations.getSlideStyles(), "SlideStyles", brandId);
        db.finishBulkInsert();
        // Cleared after the writes, so the next reads see the new values.
        db.clearCache();
    }

    /**
     * For the current brand, within the caller's bulk insert.
     */
    public void saveConfigurations(List<MobileAppConfiguration> configurations) {
        save(configurations, -1);
        db.clearCache();
    }

    /**
     * Keeps the master keys of the configurations' values under the name, and their highest
     * version as the name's version; within the caller's bulk insert.
     */
    public void saveNamedConfigurations(List<MobileAppConfiguration> configurations, String name) {
        saveNamed(configurations, name, -1);
        db.clearCache();
    }

    /**
     * The app then holds each slide template in this version.
     */
    public void saveSlideTemplates(int version, List<Integer> templateIds, GBPreferenceManager preferences) {
        List<SlideStyleCacheVersion> versions = new ArrayList<>();
        // A null list is stored as an empty one.
        if (templateIds != null) {
            for (Integer templateId : templateIds) {
                // Every template gets the same version. For example, ids 4 and 9 with version 2
                // give (4, 2) and (9, 2).
                versions.add(new SlideStyleCacheVersion(templateId, version));
            }
        }
        preferences.setSlideStyleCacheVersions(versions);
    }

    private int brand(int brandId) {
        // Any negative id means the current brand, which is looked up on each call.
        return brandId >= 0 ? brandId : GBApplication.getInstance().getCurrentBrand().getBrandId();
    }

    private void save(List<MobileAppConfiguration> configurations, int brandId) {
        // A null list stores nothing, not even versions.
        if (configurations == null) {
            return;
        }
        for (MobileAppConfiguration configuration : configurations) {
            if (configuration.getData() != null) {
                for (Data data : configuration.getData()) {
                    // A value of a type that the app does not know is read as null and left out.
                    if (data.getValue() != null) {
                        // One value can sit under several keys, and each key gets the same value.
                        for (String key : data.getKeys()) {
                            db.updateSettingValue(key, brand(brandId), data.getValue());
                        }
                    }
                }
            }
        }
        // Versions are written only after all values, so no version is stored ahead of its data.
        db.beginVersionInsert();
        for (MobileAppConfiguration configuration : configurations) {
            // A configuration with no name still has its values stored, but gets no version.
            if (configuration.getName() != null) {
                db.insertVersion(configuration.getName(), configuration.getVersion());
            }
        }
        db.finishBulkInsert();
    }

    private void saveNamed(List<MobileAppConfiguration> configurations, String name, int brandId) {
        if (configurations == null) {
            return;
        }
        ArrayList<String> keys = new ArrayList<>();
        // Starts at 0, so an empty list stores no keys and version 0. Versions 3, 7 and 5 store 7.
        int version = 0;
        for (MobileAppConfiguration configuration : configurations) {
            version = Math.max(version, configuration.getVersion());
            if (configuration.getData() != null) {
                for (Data data : configuration.getData()) {
                    // Master keys are listed in order, and duplicates are kept.
                    keys.add(data.getMasterKey());
                }
            }
        }
        db.updateSettingValue(name, brand(brandId), keys);
        db.beginVersionInsert();
        db.insertVersion(name, version);
        db.finishBulkInsert();
    }
}
