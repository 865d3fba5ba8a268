/*
 * Registers the Congo SDK with a config built on the host activity's application. Its success
 * callback starts the SDK's profile action from the host. The test polls the main looper until the
 * host shadow records a started activity, then checks that the activity is CongoProfileActivity.
 * On failure the callback only logs, so no activity starts and the test fails on the null intent.
 */
package com.solbetor.finder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's example: the host app registers the Congo SDK, then starts one of its actions. */
@RunWith(RobolectricTestRunner.class)
public class CongoExampleTest {

    @Test
    public void registerThenOpenTheProfile() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CongoConfig config = new CongoConfig.Builder(host.getApplication(), "FUELSHOP", "CONGO").build();
        Congo.register(config, new Congo.RegisterResponse() {
            @Override
            public void onSuccess(CongoSDKRegistrationResponse response) {
                host.startActivity(Congo.Action.PROFILE.createIntent());
            }

            @Override
            public void onFailure(CongoSDKRegistrationResponse response) {
                Log.e("Finder", "Congo not registered: " + response.getStatus());
            }
        });

        // Registration runs on a worker thread; its callback comes on the main looper.
        Intent started = null;
        // There are up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so that
        // a posted callback can run, and then takes any activity it started.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(CongoProfileActivity.class.getName(), started.getComponent().getClassName());
    }
}
