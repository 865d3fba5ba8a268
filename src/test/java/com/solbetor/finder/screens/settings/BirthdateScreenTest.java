/*
 * Picks a date in BirthdateScreen's date dialog, then checks that the next Init request sent to a
 * local FinderApiServer carries that date as DateOfBirthString. The screen is started with is_init
 * false and must finish with RESULT_OK after the pick.
 */
package com.solbetor.finder.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.InitQuery;
import com.solbetor.finder.standin.FinderApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BirthdateScreenTest {

    @Test
    public void thePickedDateIsTheDateOfBirthThatInitSends() throws Exception {
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        BirthdateScreen screen = Robolectric.buildActivity(BirthdateScreen.class,
                new Intent(app, BirthdateScreen.class).putExtra("is_init", false)).setup().get();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 3 is April and the date sent is
        // 1990_04_17.
        dialog.updateDate(1990, 3, 17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the screen can set its result and finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        FinderApiServer server = new FinderApiServer();
        try {
            app.getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
            // No callback is passed; the test reads the request the server received instead.
            new InitQuery(app, (QueryCallback) null).execute();
            // Up to 300 rounds, until the Init request reaches the server.
            for (int i = 0; i < 300 && server.getLastRequest("/Services/MobileApp/Init") == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            assertEquals("1990_04_17", server.getLastRequest("/Services/MobileApp/Init").get("DateOfBirthString").getAsString());
        } finally {
            server.stop();
        }
    }
}
