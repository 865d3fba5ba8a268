package com.norsarel.conveniencego.congo.service;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A downloaded content file: its open stream and its Last-Modified time.
 */
public class ContentMetaData {

	private InputStream content;
	private Date uploadDate;

	public InputStream getInputStream() {
		return content;
	}

	public void setContent(InputStream content) {
		this.content = content;
	}

	public Date getUploadDate() {
		return uploadDate;
	}

	/**
	 * Parses an HTTP date (RFC 1123), e.g. "Tue, 15 Nov 1994 08:12:31 GMT".
	 */
	public void setLastModified(String lastModified) throws ParseException {
		// Locale.US keeps English day and month names whatever the device locale. A new format is
		// made per call, as a SimpleDateFormat holds parse state and must not be shared across
		// threads.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		// A string that does not match throws ParseException and leaves the previous date in
		// place.
		uploadDate = format.parse(lastModified);
	}
}
