/*
 * Checks that ErrorManager maps result names and codes to message strings, with the generic text
 * for an unknown name and the application error for ResultCode.None. It also checks that the error
 * dialog shows the text for its code and that its OK button finishes the activity the dialog was
 * built with.
 */
package com.norsarel.conveniencego.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorManagerTest {

    @Test
    public void givesTheMessageOfAResultAndADialogWhoseOkEndsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorManager errors = ErrorManager.getInstance();
        // The singleton looks up its strings through this context, so it is set before any
        // getMessage call.
        errors.setContext(activity);
        assertEquals(activity.getString(R.string.congo_error_code_sitenotfound), errors.getMessage(ErrorManager.fromName("SiteNotFound")));
        assertEquals(activity.getString(R.string.congo_error_code_genericerror), errors.getMessage(ErrorManager.fromName("Nonsense")));
        assertEquals(activity.getString(R.string.congo_error_code_pumperror),
                errors.getMessage(ErrorManager.fromCode(ResultCode.PumpError.getCode())));
        assertEquals(activity.getString(R.string.congo_error_code_applicationerror), errors.getMessage(ResultCode.None));

        AlertDialog dialog = errors.createErrorDialog(ResultCode.TransactionCanceledAtPump, activity).show();
        assertEquals("The transaction was cancelled at the pump.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs any work the click posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
