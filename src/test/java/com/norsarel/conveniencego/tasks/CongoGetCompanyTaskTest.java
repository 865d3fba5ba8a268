/*
 * Runs CongoGetCompanyTask against a local CongoServer and checks both outcomes of handleResult. A
 * known company fills CongoContext's company with its payments and loyalty accounts. An unknown
 * one shows an error dialog whose OK button finishes the activity. setUp sets the congo.server
 * property, registers the SDK for FUELSHOP and builds a plain Activity that serves both as the
 * context and as the screen to finish.
 */
package com.norsarel.conveniencego.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.standin.CongoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CongoGetCompanyTaskTest {

    private CongoServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new CongoServer();
        System.setProperty("congo.server", server.getBaseUrl());
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO").build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("congo.server");
        server.stop();
    }

    /** Runs the task as a screen does, handing its outcome to handleResult. */
    private boolean fetch(String companyId) throws InterruptedException {
        // A one-slot array lets the anonymous subclass hand its outcome back to this method; null
        // means onResult has not run yet.
        final Boolean[] result = new Boolean[1];
        final CongoGetCompanyTask task = new CongoGetCompanyTask() {
            @Override
            protected void onResult(Boolean ok) {
                // The activity fills two of handleResult's parameters, and getError supplies what
                // a failed request reported.
                result[0] = handleResult(ok, activity, CongoContext.getInstance(), activity, getError());
            }
        };
        task.execute(companyId);
        // Waits up to 500 rounds of 10 ms, idling the main looper each time so the task's result
        // delivery can run there.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If onResult never ran, result[0] is still null, and unboxing it into the boolean return
        // throws NullPointerException.
        return result[0];
    }

    @Test
    public void fetchesTheCompanyFromTheServer() throws Exception {
        assertTrue(fetch("FUELSHOP"));
        CongoContext context = CongoContext.getInstance();
        assertEquals("FUELSHOP", context.getCompany().getName());
        // Two payments and loyalty account 10 named Fuel Rewards are what the server returns for
        // FUELSHOP.
        assertEquals(2, context.getCompany().getPayments().size());
        assertEquals("Fuel Rewards", context.getCompany().findLoyaltyAccountById(10).getName());
    }

    @Test
    public void anUnknownCompanyShowsTheErrorDialogWhoseOkEndsTheScreen() throws Exception {
        assertFalse(fetch("NOSUCH"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.congo_error_code_applicationerror),
                shadowOf(dialog).getMessage().toString());
        // The click's handling is idled through the main looper before the test checks that the
        // activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
