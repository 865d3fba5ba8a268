/*
 * Shows the user's email and an auto-email toggle once Congo is registered, and lets the user
 * change the email through a dialog. updateEmailViews reads the stored UserInformation, fills or
 * disables the views and wires their listeners. The dialog it opens checks the input, saves it
 * through UserInformationManager, and then re-enables the toggle and description. autoEmailCheck
 * is assigned in updateEmailViews and used by the dialog, which works because the dialog is only
 * reachable through listeners that method sets.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.util.SDKUtils;

public class PersonalFragment extends Fragment {

    private static final String TAG = PersonalFragment.class.getSimpleName();

    /**
     * Assigned in updateEmailViews and read by the dialog's OK handler, which enables it after a
     * valid email is saved.
     */
    CompoundButton autoEmailCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.personal_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are filled only when the context reports Congo registered.
        if(CongoContext.getInstance().isRegistered()){
            updateEmailViews();
        }
    }

    /**
     * Public, so it can be called again; each call reads the user information and rebinds
     * listeners on the same views. Everything is in one try, so a failure at any step is logged
     * and the steps after it are skipped.
     */
    public void updateEmailViews(){
        try{
            final UserInformation userInfo = UserInformationManager.getInstance(getActivity()).getUserInformation();
            final TextView emailView = (TextView)getActivity().findViewById(R.id.congo_profile_email_textview);
            final TextView descriptionView = (TextView)getActivity().findViewById(R.id.congo_profile_email_description_textview);
            autoEmailCheck = (CompoundButton)getActivity().findViewById(R.id.congo_profile_check_autoEmail);

            // Null and "" both count as no email. The description is hidden and payment
            // preferences are cleared through SDKUtils.
            if(userInfo.getEmail() != null && !userInfo.getEmail().equals("")){
                emailView.setText(userInfo.getEmail());                
            }else{
                getActivity().findViewById(R.id.congo_profile_email_description_textview).setVisibility(View.GONE);
                SDKUtils.clearPaymentPrefs(getActivity());
            }

            if(userInfo.getEmail() != null && !userInfo.getEmail().equals("")){
                autoEmailCheck.setChecked(userInfo.isAutoEmail());
            }else{
                // The toggle stays disabled until an email is saved; the dialog's OK handler
                // re-enables it.
                autoEmailCheck.setEnabled(false);
            }

            // Attached after setChecked, so setting the initial state does not write back through
            // setAutoEmail.
            autoEmailCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.i(TAG, "Change auto email to " + isChecked);
                    try{
                        // Each change is saved immediately. On failure it is only logged, and the
                        // toggle keeps its new state.
                        UserInformationManager.getInstance(getActivity()).setAutoEmail(isChecked);
                    }catch(Exception e){
                        Log.e(TAG, "error", e);
                    }
                }
            });

            emailView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The email text and the description open the same dialog, prefilled from the
                    // userInfo read when these views were set up.
                    showEmailDialog(userInfo.getEmail());
                }
            });

            descriptionView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showEmailDialog(userInfo.getEmail());
                }
            });
        }catch(Exception e){
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Uses its own OK and dismiss buttons in the layout rather than builder buttons, so OK can
     * keep the dialog open after invalid input.
     */
    private void showEmailDialog(String currentEmail){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.email_dialog, null);
        builder.setView(dialogView);
        final EditText editText = (EditText)dialogView.findViewById(R.id.emailEntry);
        // A null email leaves the field empty.
        if(currentEmail != null){
            editText.setText(currentEmail);
        }
        final AlertDialog dialog = builder.create();

        ((Button)dialogView.findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final String value = ((EditText)dialogView.findViewById(R.id.emailEntry)).getText().toString();
                // Invalid input only shows a message inside the dialog. Nothing is saved and the
                // dialog stays open.
                if(!SDKUtils.isValidEmail(value)){
                    ((TextView)dialogView.findViewById(R.id.message)).setText(getString(R.string.congo_please_use_valid_email));
                }else{
                    try{
                        // The email is saved first. If that throws, the screen is not updated and
                        // the dialog stays open.
                        UserInformationManager.getInstance(getActivity()).setEmail(value);
                        ((TextView)getActivity().findViewById(R.id.congo_profile_email_textview)).setText(value);
                        autoEmailCheck.setEnabled(true);
                        getActivity().findViewById(R.id.congo_profile_email_description_textview).setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }catch(Exception e){
                        Log.e(TAG, "error", e);
                    }
                }
            }
        });

        ((Button)dialogView.findViewById(R.id.dismissButton)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Focus and the keyboard are requested after show, so the field is already on screen when
        // the input method is asked for it.
        dialog.show();
        editText.requestFocus();
        // Sets the activity window's soft input mode; together with showSoftInput below, this asks
        // for the keyboard to appear with the dialog.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

}
