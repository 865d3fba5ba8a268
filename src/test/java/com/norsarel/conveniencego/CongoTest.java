package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.responses.CongoResponseStatus;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric tests for SDK registration, with a helper that other tests use to register. register
 * calls Congo.register with a callback that records the response. The result is delivered on the
 * main looper, so the helper sleeps and idles that looper until a response appears. The test
 * checks that the registered context holds the company id, the brand and the three image resources
 * from the config, and that reset clears the company.
 */
@RunWith(RobolectricTestRunner.class)
public class CongoTest {

    /** Registers as a host app does and waits for the callback on the main looper. */
    public static CongoSDKRegistrationResponse register(CongoConfig config) throws InterruptedException {
        // A one-element array lets the anonymous callback store the response for the enclosing
        // method to return.
        final CongoSDKRegistrationResponse[] got = new CongoSDKRegistrationResponse[1];
        Congo.register(config, new Congo.RegisterResponse() {
            public void onFailure(CongoSDKRegistrationResponse response) {
                got[0] = response;
            }

            public void onSuccess(CongoSDKRegistrationResponse response) {
                // Success must arrive on the main looper; a failed assertion here is raised while
                // the looper is idled and fails the test.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got[0] = response;
            }
        });
        // At most 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, before the
        // null check reports that no callback came.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", got[0]);
        return got[0];
    }

    @Test
    public void registerSetsUpTheContextAndResetClearsIt() throws Exception {
        CongoConfig config = new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "FUELAPP")
                .setBackgroundResId(android.R.drawable.btn_default)
                .setHeaderResId(android.R.drawable.btn_star)
                .setPumpConfirmationResId(android.R.drawable.ic_menu_add)
                .build();

        assertEquals(CongoResponseStatus.CongoResponse.Success, register(config).getStatus());
        CongoContext context = CongoContext.getInstance();
        assertEquals("FUELSHOP", context.getCompany().getId());
        assertEquals("FUELAPP", context.getBrand());
        ImagesManager images = context.getImagesManager();
        assertEquals(android.R.drawable.btn_default, images.getBackgroundResId());
        assertEquals(android.R.drawable.btn_star, images.getHeaderResId());
        // The pump confirmation resource given to the builder is read back as the start screen
        // resource.
        assertEquals(android.R.drawable.ic_menu_add, images.getStartScreenResId());

        Congo.reset();
        assertNull(CongoContext.getInstance().getCompany());
        assertEquals("2.3.3.1", Congo.getVersion());
    }
}
