/*
 * Tests DialogFactory's dialogs on a StandardActivity subclass that counts calls to
 * onDialogDismissed. It covers texts read from StyledLabels saved as settings, default button
 * texts, button callbacks, and the manual barcode input dialog on a CaptureActivity. Clicks and
 * dismissals post their work to the main looper, so each is followed by idling before anything is
 * asserted.
 */
package com.solbetor.finder.controllers.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.screens.StandardActivity;

import java.time.Duration;

import jim.h.common.android.lib.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    public static class Screen extends StandardActivity {
        /**
         * Counts each notification, so the test can check that every close reaches the screen
         * once.
         */
        int dismissed;

        @Override
        public void onDialogDismissed() {
            dismissed++;
        }
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh screen with a
     * count of 0.
     */
    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

    /**
     * Saves the text under key as a StyledLabel setting. createDialog("rate") reads "rate_title",
     * "rate_message" and "rate_positivebutton", that is, the dialog name plus a suffix.
     */
    private static void label(String key, String text) {
        StyledLabel label = new StyledLabel();
        label.setText(text);
        GBApplication.getInstance().getDbWrapper().saveSetting(key, 1, label);
    }

    private static String text(MaterialDialog dialog, DialogAction button) {
        return dialog.getActionButton(button).getText().toString();
    }

    @Test
    public void dialogsShowTheirTextsButtonsAndTellTheScreenWhenDismissed() {
        MaterialDialog dismissable = DialogFactory.createDismissableDialog("Saved", screen);
        assertEquals("Saved", dismissable.getContentView().getText().toString());
        dismissable.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the positive button closes the dialog and notifies the screen once.
        assertEquals(1, screen.dismissed);

        MaterialDialog titled = DialogFactory.createTitledDialog("Station", "Closed today", screen);
        assertEquals("Station", titled.getTitleView().getText().toString());
        // A programmatic dismiss also notifies, bringing the count to 2.
        titled.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.dismissed);

        label("rate_title", "Rate us");
        label("rate_message", "Do you like the app?");
        label("rate_positivebutton", "Sure");
        MaterialDialog rate = DialogFactory.showDialog(DialogFactory.createDialog("rate"), screen);
        assertEquals("Rate us", rate.getTitleView().getText().toString());
        assertEquals("Do you like the app?", rate.getContentView().getText().toString());
        assertEquals("Sure", text(rate, DialogAction.POSITIVE));
        // With no stored button label, showDialog's positive button reads "OK".
        assertEquals("OK", text(DialogFactory.showDialog("Nickname", "Saved", screen), DialogAction.POSITIVE));
        assertEquals("Finding stations", DialogFactory.createBackKeyDialog("Finding stations", screen).getContentView().getText().toString());

        // A one-element array lets the lambda record that it ran.
        final boolean[] confirmed = {false};
        DialogFactory.createButtonDialog((dialog, which) -> confirmed[0] = true, screen)
                .getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void manualBarcodeInputRefusesAnEmptyEntryAndSendsATypedOne() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        MaterialDialog dialog = DialogFactory.createManualInputDialog(screen, capture);
        dialog.show();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Two seconds of looper time let the toast and any delayed work run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(ShadowToast.getLatestToast());
        // An empty entry only shows a toast and leaves the scanner open.
        assertFalse(capture.isFinishing());

        dialog.show();
        dialog.getInputEditText().setText("0123456789");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(capture.isFinishing());
        // A typed code is returned to the scanner's caller as the "SCAN_RESULT" extra, and the
        // scanner finishes.
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("0123456789", result.getStringExtra("SCAN_RESULT"));

        // A scanner that has gone to the background takes no code.
        CaptureActivity paused = Robolectric.buildActivity(CaptureActivity.class).setup().pause().get();
        // This scanner was paused before the dialog was made, so a typed code must not finish it.
        MaterialDialog late = DialogFactory.createManualInputDialog(screen, paused);
        late.show();
        late.getInputEditText().setText("0123456789");
        late.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(paused.isFinishing());
    }
}
