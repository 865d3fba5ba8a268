/*
 * Keeps a Company and a location map for the demo mode, both in memory and as serialized files in
 * a per-session folder under the app cache directory. A single shared instance is used:
 * getInstance creates it on the first call, and later calls only switch the session id. Switching
 * the session clears the in-memory copies and points the folder at the new session. The getters
 * then load from disk on first use, and the save methods replace the file before updating the
 * memory copy.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;

import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Manages persistence of objects used by the demo mode
 */
public class DemoManager {

	private String cacheDirPath;
	private Company company;
	private Context context;
	private String fileSeparator;
	private static DemoManager instance = null;
	private IOUtils ioUtils;
	private CongoLog log = CongoLog.getInstance();
	private static final String logTag = DemoManager.class.getName();
	private Map<String, String> location;
	private String sessionId;

	/**
	 * Synchronized, so concurrent first calls still create one instance; the context passed on
	 * later calls is ignored and the first one is kept.
	 */
	public static synchronized DemoManager getInstance(Context context, String sessionId) {
		if (instance == null) {
			instance = new DemoManager(context, sessionId);
		} else {
			instance.setSessionId(sessionId);
		}
		return instance;
	}

	private DemoManager(Context context, String sessionId) {
		this.context = context;
		this.fileSeparator = System.getProperty("file.separator");
		ioUtils = IOUtils.getInstance(context);
		setSessionId(sessionId);
	}

	public Company getCompany() throws IOException {
		String fullPath = this.cacheDirPath + this.fileSeparator + "company.ser";
		// With nothing in memory and no file, null is returned; e.g. cache dir /cache and session
		// abc read /cache/abc/company.ser.
		if (this.company == null && ioUtils.exists(fullPath)) {
			this.company = (Company) ioUtils.readObject(this.cacheDirPath, "company.ser");
		}
		return this.company;
	}

	public Map<String, String> getLocation() throws IOException {
		String fullPath = this.cacheDirPath + this.fileSeparator + "location.ser";
		if (this.location == null && ioUtils.exists(fullPath)) {
			this.location = (Map<String, String>) ioUtils.readObject(this.cacheDirPath, "location.ser");
		}
		return this.location;
	}

	public void saveCompany(String cachePath, Company company) throws IOException {
		log.debug2(logTag, "Saving company data: company.ser");
		// The file is written in the current session folder; the cachePath argument plays no part.
		saveFile(this.cacheDirPath, "company.ser", company);
		// Memory is updated only after the write succeeds, so a failed write leaves the previous
		// copy in place.
		this.company = company;
	}

	private void saveFile(String cacheDirPath, String fileName, Object toSave) throws IOException {
		String fullFilename = cacheDirPath + fileSeparator + fileName;
		// Any existing file is deleted before the new object is written.
		if (ioUtils.exists(fullFilename)) {
			ioUtils.deleteFile(fullFilename, false);
		}
		ioUtils.writeObject(cacheDirPath, fileName, toSave);
	}

	public void saveLocation(String cachePath, Map<String, String> location) throws IOException {
		log.debug2(logTag, "Saving location data: location.ser");
		saveFile(this.cacheDirPath, "location.ser", location);
		this.location = location;
	}

	@SuppressWarnings("unused")
	public void setSessionId(String sessionId) {
		// A new session id drops both cached objects so the next get reads from the new session's
		// folder.
		if (sessionId != this.sessionId) {
			this.location = null;
			this.company = null;
		}
		this.sessionId = sessionId;
		updateCacheDirPath();
	}

	private void updateCacheDirPath() {
		// The cache directory File turns into its path string through concatenation, giving e.g.
		// /cache + separator + sessionId.
		this.cacheDirPath = context.getCacheDir() + fileSeparator + this.sessionId;
	}
}
