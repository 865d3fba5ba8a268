package com.solbetor.finder.screens.settings;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.solbetor.finder.screens.StandardActivity;

import java.util.Calendar;

/**
 * Asks for the user's date of birth, which the init query sends, starting from the one held. On
 * the first setup (extra is_init) it is not left by tapping beside it; picked, the date is kept
 * and the screen closes with RESULT_OK.
 */
public class BirthdateScreen extends StandardActivity implements DatePickerDialog.OnDateSetListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar date = Calendar.getInstance();
        // -2 marks that no date is held; the picker then starts on today.
        long dateOfBirth = getPreferences().getDateOfBirth(-2);
        if (dateOfBirth != -2) {
            date.setTimeInMillis(dateOfBirth);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, this, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        // Cancelable unless is_init is set; on the first setup, back and outside taps do not close
        // it.
        dialog.setCancelable(!getIntent().getBooleanExtra("is_init", false));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel finishes without a result, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        // Cleared, so the time of day is zero. For example 1990, 0, 15 gives midnight of 15
        // January 1990 in the device's zone; months count from 0 in both DatePicker and Calendar.
        date.clear();
        date.set(year, month, dayOfMonth);
        getPreferences().setDateOfBirth(date.getTimeInMillis());
        setResult(RESULT_OK);
        finish();
    }
}
