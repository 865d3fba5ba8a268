/*
 * SAX handler that turns each File element of a manifest document into a JSON object of its
 * attributes and collects them in a ManifestData. That ManifestData is built fresh at the start of
 * every document, and getManifest returns it once parsing ends.
 */
package com.norsarel.conveniencego.handler;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.ManifestData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ManifestDataHandler extends DefaultHandler {
	
	private CongoLog log = CongoLog.getInstance();
	private ManifestData manifest;
	private final String tag = ManifestDataHandler.class.getSimpleName();

	public ManifestData getManifest() {
		return manifest;
	}


	@Override
	public void startDocument() throws SAXException {
		manifest = new ManifestData();
	}


	@Override
	public void endDocument() throws SAXException {
		
	}


	@Override
	public void startElement(String nsUri, String lName, String qName, Attributes attr) throws SAXException {
		// Elements are matched by local name, and every other element is ignored.
		if (lName.equals("File")) {
			JSONObject obj = new JSONObject();
			for (int i = 0; i < attr.getLength(); i++) {
				try {
					String key = attr.getQName(i);
					// time attributes are stored as epoch milliseconds
					if (key.equals("FileTime") || key.equals("UploadTime")) {
						// Times are read in the default time zone with no zone suffix. A value
						// that fails to parse is logged and left out, while the File's other
						// attributes are still kept.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						String time = attr.getValue(i);
						Date dt = sdf.parse(time);
						obj.put(key, dt.getTime());
					} else {
						obj.put(key, attr.getValue(i));
					}
				} catch (JSONException e) {
					log.error(tag, "JSON error", e);
				} catch (ParseException e) {
					log.error(tag, "Parse error", e);
				}
				
			}
			manifest.addManifest(obj);
		} 
	}


	@Override
	public void endElement(String nsUri, String sName, String qName) throws SAXException {
	}


	@Override
	public void characters(char[] ch, int start, int length) {
	}

}
