/*
 * Fetches the company settings for a company id on a background thread and stores them in
 * CongoContext, keeping any exception for getError. The caller invokes handleResult separately
 * with the outcome. On success, handleResult prunes or refreshes the saved rewards and cards. On
 * failure, it shows an error dialog whose OK button finishes the activity.
 */
package com.norsarel.conveniencego.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.VersionString;

/**
 * Retrieves the Company settings from the service for the given company id.
 */
public class CongoGetCompanyTask extends AsyncTask<String, Void, Boolean> {
    private CongoLog log = CongoLog.getInstance();
    private static final String TAG = CongoGetCompanyTask.class.getName();
    /**
     * Set when fetchCompany fails and read through getError once the task completes; it stays null
     * on success.
     */
    private Exception error = null;

    @Override
    protected void onPostExecute(Boolean success) {
        onResult(success);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        //params would contain company id
        return fetchCompany(params);
    }

    /**
     * This method is called to fetch a company's settings.
     * @param params The company id for which to lookup.
     * @return true if successful, false otherwise.
     */
    protected Boolean fetchCompany(String... params) {
        this.log.enter(TAG);
        if (params.length == 0) {
            this.error = new Exception("No Parameters");
        }
        String companyId = params[0]; //ID will be first parameter
        boolean result = false;
        try {
            CongoContext congoContext = CongoContext.getInstance();
            ICongoService congoService = congoContext.getCongoService();
            // The request identifies the client by brand, platform, app version, version,
            // VersionString path and a fresh sequence counter. Any exception leaves CongoContext's
            // company unchanged and makes the result false.
            Company company = congoService.getCompanyInfo(companyId, congoContext.getBrand(), congoContext.getPlatform(), congoContext.getAppVersion(), congoContext.getVersion(), VersionString.getPath(), VersionString.nextCounter());
            congoContext.setCompany(company);
            result = true;
        }
        catch (Exception e) {
            this.log.error(TAG,"Error while getting the company information",e);
            this.error = e;
        }
        return result;
    }

    public Exception getError() {return this.error;}

    /**
     * This method is called after the Company results are returned.
     * @param result true if successful.
     */
    protected void onResult(Boolean result) {
        this.log.enter(TAG);
        // AsyncTask's default onPostExecute does nothing, so a subclass that needs the result
        // overrides onResult.
        super.onPostExecute(result);
    }

    /**
     * Returns true only when results is true. Cleanup errors on that path are logged and true is
     * still returned. The failure path shows a dialog and returns false.
     */
    public boolean handleResult(Boolean results, final Activity activity, CongoContext congoContext, Context context, Exception error) {
        boolean mResult = false;
        if (results) {
            try {
                // Invalid rewards and cards are removed through the managers when no user profile
                // is required or none is loaded. Otherwise the loaded profile refreshes its own
                // cards.
                if (! congoContext.getConfig().isUserProfileRequired() || congoContext.getUserProfile() == null) {
                    RewardManager.getInstance(context).removeInvalidRewards(congoContext);
                    PaymentManager.getInstance(context).removeInvalidCards(congoContext);
                } else {
                    congoContext.getUserProfile().refreshCards();
                }

            } catch(Exception e) {
                this.log.error(TAG, "Error getting reward manager", e);
            }
            mResult = true;
        } else {
            //If the company settings fail, show an error dialog.
            CongoException exception = null;
            AlertDialog.Builder builder = null;

            // A CongoException supplies its own result code for the dialog. Any other error, or a
            // null builder from ErrorManager, falls back to APPLICATION_ERROR.
            if (error != null && error instanceof CongoException) {
                exception = (CongoException) error;
                builder = ErrorManager.getInstance().createErrorDialog(exception.getResultCode(), activity);
            }


            if (builder == null) {
                builder = ErrorManager.getInstance().createErrorDialog(ResultCode.APPLICATION_ERROR, activity);
            }
            builder.setPositiveButton(activity.getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing the activity means a failed lookup closes the screen that started
                    // it.
                    activity.finish();
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return mResult;
    }
}
