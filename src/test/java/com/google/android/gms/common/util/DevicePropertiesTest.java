package com.google.android.gms.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * DeviceProperties answers from Build.TYPE and the package manager's features (cached for the
 * process, so each feature is set before its first check).
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePropertiesTest {

    @Test
    public void deviceChecksAnswerFromBuildTypeAndFeatures() {
        // An "eng" build is not a user build; only "user" counts as one.
        ShadowBuild.setType("eng");
        assertFalse(DeviceProperties.isUserBuild());
        ShadowBuild.setType("user");
        assertTrue(DeviceProperties.isUserBuild());

        Application app = RuntimeEnvironment.getApplication();
        // Both features are set before the first check, because the answers are cached for the
        // process.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.iot", true);
        assertTrue(DeviceProperties.isWearable(app));
        // The cn.google feature is never set, so this is false.
        assertFalse(DeviceProperties.hasCnGoogleFeature(app));
        // On API 24 and up a watch needs cn.google as well to count as one without the Play Store.
        assertFalse(DeviceProperties.isWearableWithoutPlayStore(app));
        assertTrue(DeviceProperties.isIot(app));
    }
}
