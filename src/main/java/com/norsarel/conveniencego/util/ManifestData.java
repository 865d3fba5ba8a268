/*
 * Collects manifest JSON objects keyed by their "FileName" value and keeps the names in the order
 * they were added.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManifestData {

	private CongoLog log = CongoLog.getInstance();
	private final String TAG = ManifestData.class.getSimpleName();
	private JSONObject manifestObjects = new JSONObject();
	private List<String> fileNames = new ArrayList<String>();
	
	public void addManifest(JSONObject manifest) {
		try {
			// A manifest without a FileName value is logged and skipped, adding nothing to either
			// collection.
			String fileName = manifest.getString("FileName");
			manifestObjects.put(fileName, manifest);
			// Adding the same file name twice replaces the stored object but lists the name twice.
			fileNames.add(fileName);
		} catch (JSONException e) {
			log.error(TAG, "Error", e);
		}
	}
	
	public JSONObject getManifest(String fileName) {
		try {
			return manifestObjects.getJSONObject(fileName);
		} catch (JSONException e) {
			log.error(TAG, "Error", e);
			// An unknown file name gives null after the error is logged.
			return null;
		}
	}
	
	public List<String> getFileNames() {
		// Returns the live list, so changes made by callers alter this object's state.
		return fileNames;
	}
	
}
