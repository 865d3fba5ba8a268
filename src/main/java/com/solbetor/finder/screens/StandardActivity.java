package com.solbetor.finder.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.LocationServices;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.utils.UIUtils;

/**
 * The base of the finder's screens. So far it holds what the web API queries use: the handler
 * that their callbacks run on, the app's settings, the device location and the loading dialog.
 */
public abstract class StandardActivity extends Activity {

    private final Handler handler = new Handler();
    private ProgressDialog loadingDialog;

    public Handler getHandler() {
        return handler;
    }

    public GBApplication getAppController() {
        return GBApplication.getInstance();
    }

    /**
     * The last location that the device knows, or null; the id names the screen's purpose.
     */
    public Location getLocation(int id) {
        return LocationServices.FusedLocationApi.getLastLocation(getAppController().getLocationApiClient());
    }

    public Location getLastKnownLocation(int id) {
        return getLocation(id);
    }

    /**
     * Shows a loading dialog with the label stored under the key, or the default loading text.
     */
    public void showLoading(String labelKey) {
        hideLoading();
        Object label = UIUtils.getStyledObject(-1, labelKey);
        loadingDialog = ProgressDialog.show(this, null, label instanceof StyledLabel
                ? ((StyledLabel) label).getText() : getAppController().getSettings().getLoadingDialogText());
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
