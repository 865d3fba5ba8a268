/*
 * Checks whether the device camera supports auto focus by briefly opening it, reading its
 * parameters and releasing it again. Nothing is cached, so each call opens the camera anew.
 */
package com.norsarel.conveniencego.util;

import android.content.Context;
import android.hardware.Camera;

import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.Arrays;
import java.util.List;

public class CameraUtils {
	
	private static final String TAG = CameraUtils.class.getName();
	
	private CongoLog log;
	
	private Context context;
	
	public CameraUtils(Context context) {
		this.log = CongoLog.getInstance();
		this.context = context;
	}

    public boolean isAutoFocusSupported() {
        Camera camera = null;
        boolean isSupported = false;
        try {
            // Camera.open() takes the first back-facing camera and throws if another client holds
            // it; the catch turns that into a false result.
            camera = Camera.open();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                String focusMode = parameters.getFocusMode();
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                boolean isAutoFocus = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
                String focusLog = "focusMode = " + focusMode 
						+ ", supportedFocusModes = " 
						+ Arrays.toString(supportedFocusModes.toArray());
				log.warn(TAG, focusLog);
				isSupported = isAutoFocus;
            }
            else {
            	log.warn(TAG, "No camera opened");
            }
        } catch (Exception e) {
        	log.error(TAG, "Error grabbing camera info", e);
        } finally {
        	// Released in finally so the camera is freed even when reading its parameters throws;
        	// otherwise later opens by this or other apps would fail.
        	if (camera != null) {
        		camera.release();
        	}
        }
        return isSupported;
    }
}
