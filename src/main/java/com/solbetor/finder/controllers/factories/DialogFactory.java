/*
 * Builds MaterialDialog instances for activities and fills their button, confirmation and loading
 * texts from the app settings held by GBApplication. Other helpers read dialog texts from styled
 * labels: a dialog key gets a suffix such as _title or _message and is looked up with style id -1,
 * and getLabelText turns the label into a string, formatting it only when arguments are supplied.
 * Some factories return a dialog that is already shown, while others only build it or return the
 * builder, so callers must know which one they used. The manual input dialog passes typed text to
 * the capture screen's handler as a decode message.
 */
package com.solbetor.finder.controllers.factories;

import BradeVik.StyledEditTextView;
import BradeVik.StyledScrollView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.R;

import jim.h.common.android.lib.zxing.CaptureActivity;
import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

public final class DialogFactory {

    /**
     * Creates a normal dialog with a given message that can be dismissed
     *
     * @param message       The dialog message
     * @param activity      The calling activity
     * @return The created dialog
     */
    public static MaterialDialog createDismissableDialog(String message, final StandardActivity activity) {
        // show() is called here, so the dialog is already on screen when it is returned. The
        // dismiss listener tells the activity each time the dialog closes, whatever closed it.
        return new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(GBApplication.getInstance().getAppSettings().getOkButtonText())
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        activity.onDialogDismissed();
                    }
                }).show();
    }

    /**
     * Creates a non-cancelable dialog with the given text
     *
     * @param message       The dialog message
     * @param activity      The calling activity
     * @return The created dialog
     */
    public static MaterialDialog createNonCancelableDialog(String message, final StandardActivity activity) {
        AppSettings appSettings = GBApplication.getInstance().getAppSettings();
        // This factory only builds the dialog. The caller must show it and attach any button
        // callbacks, since none are set here; cancelable(false) stops back presses and outside
        // touches from closing it.
        return new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(appSettings.getOkButtonText())
                .negativeText(appSettings.getCancelButtonText())
                .cancelable(false)
                .build();
    }

    /**
     * Creates a normal dialog with the given title and message that can
     * be dismissed
     *
     * @param title         The dialog title
     * @param message       The dialog message
     * @param activity      The calling activity
     * @return The created dialog
     */
    public static MaterialDialog createTitledDialog(String title, String message, final StandardActivity activity) {
        // Works like createDismissableDialog with a title added. The dialog is shown before it is
        // returned, and every dismissal is reported to the activity.
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(GBApplication.getInstance().getAppSettings().getOkButtonText())
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        activity.onDialogDismissed();
                    }
                })
                .show();
    }

    /**
     * Creates a dialog with the positive and negative button texts
     * from the app settings
     *
     * @param callback      The callback to be run when a button is pressed
     * @param activity      The activity context
     * @return The created dialog object
     */
    public static MaterialDialog createButtonDialog(MaterialDialog.SingleButtonCallback callback, final Activity activity) {
        AppSettings appSettings = GBApplication.getInstance().getAppSettings();
        // Only the positive button gets the callback, so pressing the negative button runs none of
        // the caller's code. All three texts come from the settings, not from the caller.
        return new MaterialDialog.Builder(activity)
                .content(appSettings.getConfirmationMessage())
                .positiveText(appSettings.getPositiveButtonText())
                .negativeText(appSettings.getNegativeButtonText())
                .onPositive(callback)
                .show();
    }

    /**
     * Returns a reference to a builder that handles OK/Cancel button text
     *
     * The created builder object is created with the OK/Cancel buttons
     * set to the button texts from the app settings
     *
     * @param context       The activity context that will contain the dialog
     * @return Reference to the created builder pattern object
     */
    public static MaterialDialog.Builder createStyledBuilder(Context context) {
        AppSettings appSettings = GBApplication.getInstance().getAppSettings();
        // The builder is returned unbuilt so the caller can add content and callbacks and then
        // build or show it.
        return new MaterialDialog.Builder(context)
                .positiveText(appSettings.getPositiveButtonText())
                .negativeText(appSettings.getNegativeButtonText());
    }

    /**
     * Implements a backkeydialog i.e. a progress dialog where back key presses
     * result in quitting the activity
     *
     * @param messageText   The display message property
     * @param activity      The calling activity
     * @return The created dialog
     */
    public static MaterialDialog createBackKeyDialog(String messageText, final Activity activity) {
        // The dialog is returned built but not shown. progress(true, 0) gives an indeterminate
        // spinner, and cancelable(false) leaves the key listener below as the only way out.
        return new MaterialDialog.Builder(activity)
                .content(GBApplication.getInstance().getAppSettings().getLoadingDialogText())
                .content(resolveStyledText(messageText))
                .progress(true, 0)
                .cancelable(false)
                .keyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean bResult = false;
                        // Any back key event finishes the whole activity, not just the dialog, and
                        // returns true to consume the event; other keys return false and get
                        // normal handling.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            activity.finish();
                            bResult = true;
                        }
                        return bResult;
                    }
                })
                .build();
    }

    /**
     * The dialog that the labels under the key describe: its title (key_title), message
     * (key_message) and button (key_positivebutton).
     */
    public static DialogContent createDialog(String dialogKey) {
        // Each text comes from its own lookup and none of them is formatted. A missing or empty
        // label gives an empty string, never null, and showDialog treats an empty button label by
        // falling back to the OK text.
        return new DialogContent(getTitle(dialogKey), getMessage(dialogKey), getPositiveButtonText(dialogKey));
    }

    /**
     * Shows the dialog; without a button label its button reads as the settings' OK text.
     */
    public static MaterialDialog showDialog(DialogContent dialog, Activity activity) {
        // When isEmpty reports the button label empty, the settings' OK text is used. The dialog
        // is shown before it is returned and has no dismiss listener.
        String positiveText = ValidationUtils.isEmpty(dialog.positiveButton)
                ? GBApplication.getInstance().getAppSettings().getOkButtonText() : dialog.positiveButton;
        return new MaterialDialog.Builder(activity)
                .title(dialog.title)
                .content(dialog.message)
                .positiveText(positiveText)
                .show();
    }

    public static MaterialDialog showDialog(String title, String message, Activity activity) {
        // Passes null as the button label, so the button text is chosen by the check in the other
        // overload.
        return showDialog(new DialogContent(title, message, null), activity);
    }

    /**
     * The texts of a dialog that createDialog read from the labels.
     */
    public static final class DialogContent {
        /**
         * The private constructor means only DialogFactory code creates these. The final fields
         * are set once and are read only inside DialogFactory.
         */
        private final String title;
        private final String message;
        private final String positiveButton;

        private DialogContent(String title, String message, String positiveButton) {
            this.title = title;
            this.message = message;
            this.positiveButton = positiveButton;
        }
    }

    public static String getTitle(String dialogKey) {
        // The (Object[]) null cast passes a null array, not an array holding one null, so
        // getLabelText returns the label text unformatted.
        return getFormattedTitle(dialogKey, (Object[]) null);
    }

    public static String getFormattedTitle(String dialogKey, Object... args) {
        // Example: key "error" looks up "error_title" with style id -1. A call without args still
        // passes an empty array, which is not null, so that text does go through format.
        StyledLabel styledLabel = (StyledLabel) UIUtils.getStyledObject(-1, dialogKey + "_title");
        return getLabelText(styledLabel, args);
    }

    public static String getMessage(String dialogKey) {
        return getFormattedMessage(dialogKey, (Object[]) null);
    }

    public static String getFormattedMessage(String dialogKey, Object... args) {
        // This is the same lookup as for titles, using the _message suffix.
        StyledLabel styledLabel = (StyledLabel) UIUtils.getStyledObject(-1, dialogKey + "_message");
        return getLabelText(styledLabel, args);
    }

    public static String getPositiveButtonText(String dialogKey) {
        StyledLabel styledLabel = (StyledLabel) UIUtils.getStyledObject(-1, dialogKey + "_positivebutton");
        // Button labels are never formatted, because args reaches getLabelText as null.
        return getLabelText(styledLabel, null);
    }

    public static String getNegativeButtonText(String dialogKey) {
        StyledLabel styledLabel = (StyledLabel) UIUtils.getStyledObject(-1, dialogKey + "_negativebutton");
        // createDialog does not read this label. A missing negative label gives "", the same as
        // the other lookups.
        return getLabelText(styledLabel, null);
    }

    public static void dismissSafely(DialogInterface dialogInterface) {
        try {
            // Any exception from dismiss is caught and dropped, with no log, so callers need no
            // guard around the call.
            dialogInterface.dismiss();
        } catch (Exception ex) {
            //swallow
        }
    }

    private static String resolveStyledText(String message) {
        String text;
        text = message;
        // An empty message is replaced by the settings' default dialog message before the lookup.
        if(ValidationUtils.isEmpty(message))
            text = GBApplication.getInstance().getAppSettings().getDefaultDialogMessage();
        try {
            // Spaces become underscores to form the lookup key, for example "Loading data" becomes
            // "Loading_data". If the lookup throws NullPointerException, text keeps its value from
            // before the call, spaces included.
            text = StyledViewUtils.getStyledText(text.replace(" ", "_"));
        } catch(NullPointerException ex) {

        }
        return text;
    }

    private static String getLabelText(StyledLabel styledLabel, Object[] args) {
        String text = "";
        // A missing label, or one with empty text, gives "" and never null.
        if (styledLabel != null && !ValidationUtils.isEmpty(styledLabel.getText())) {
            text = styledLabel.getText();
            // Only a non-null args array triggers formatting, and an empty array from a varargs
            // call with no arguments counts as non-null.
            if (args != null) {
                text = StringFormattingUtils.format(text, args);
            }
        }
        return text;
    }

    /**
     * Builds, without showing, an input dialog on the capture screen. The typed text is read only
     * when the positive button is pressed. activity supplies the toast context and the intent
     * action, while captureActivity owns the handler that receives the result.
     */
    public static MaterialDialog createManualInputDialog(final Activity activity, final CaptureActivity captureActivity) {
        final GBApplication app = GBApplication.getInstance();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(captureActivity);
        final StyledScrollView scrollView = (StyledScrollView) View.inflate(captureActivity, R.layout.dialog_manual_input, null);
        final StyledTextView inputTitle = (StyledTextView) scrollView.findViewById(R.id.manual_input_title);
        final StyledEditTextView inputEdit = (StyledEditTextView) scrollView.findViewById(R.id.manual_input_edit);

        DialogFactory.styleManualInputField(inputEdit);
        DialogFactory.styleManualInputContainer(scrollView);
        DialogFactory.styleDialogTitle(inputTitle);

        return builder.title(app.getAppSettings().getManualInputTitle())
                       .input("", "", new MaterialDialog.InputCallback() {
                           @Override
                           public void onInput(MaterialDialog dialog, CharSequence input) {
                           }
                       })
                       .positiveText(app.getAppSettings().getOkButtonText())
                       .onPositive(new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(MaterialDialog dialog, DialogAction which) {
                               // If the dialog, its edit field or the field's text is null, the
                               // press does nothing.
                               if (dialog != null && dialog.getInputEditText() != null && dialog.getInputEditText().getText() != null) {
                                   //the input field is present, handle its text
                                   if (ValidationUtils.isEmpty(dialog.getInputEditText().getText().toString())) {
                                       // Empty input only shows this toast and sends no message.
                                       ToastFactory.show(activity, "barcode_scanner|manual_input|empty_input", app.getAppSettings().getToastDuration());
                                   } else {
                                       // The message carries what R.id.decode, and its obj is the
                                       // scan result built from the calling activity's intent
                                       // action and the typed text.
                                       Message message = Message.obtain(captureActivity.getHandler(), R.id.decode);
                                       message.obj = Intents.createScanResult(activity.getIntent().getAction(), dialog.getInputEditText().getText().toString());
                                       int attempt = 0;
                                       // wait briefly for the capture handler to become available
                                       while (attempt < 10) {
                                           if (captureActivity != null && captureActivity.getHandler() != null) {
                                               break;
                                           }
                                           try {
                                               Thread.sleep(50);
                                           } catch (InterruptedException e) {
                                               e.printStackTrace();
                                           }
                                           attempt++;
                                       }
                                       // If the handler is still null after the wait, the message
                                       // is dropped and only a debug line is logged.
                                       if (captureActivity.getHandler() == null) {
                                           LogUtils.d("TAG", "Capture handler null");
                                       } else {
                                           // Delivery comes 1500 ms later, not at once.
                                           captureActivity.getHandler().sendMessageDelayed(message, 1500);
                                       }
                                       IntentIntegrator.a = null;
                                   }
                               }
                           }
                       }).build();
    }

    private static void styleManualInputField(StyledEditTextView editTextView) {
        editTextView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editTextView.setID("ManualScannerInput");
        ViewStyler.applyStyle(editTextView);
    }

    private static void styleManualInputContainer(StyledScrollView scrollView) {
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.setID("ManualInputScrolly");
        ViewStyler.applyStyle(scrollView);
    }

    private static void styleDialogTitle(StyledTextView title) {
        title.setStyleId("title");
        ViewStyler.applyStyle(title);
    }
}
