/*
 * SAX handler that reads a menu document into a MenuData. startDocument creates empty collections,
 * startElement fills them according to each element's local name, and endDocument hands every
 * collection plus the idle timeout and scan-item setting to the MenuData that getMenuData returns.
 * Image names from cell and ad elements are gathered into one shared list.
 */
package com.norsarel.conveniencego.handler;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.MenuList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MenuDataHandler extends DefaultHandler {
	private CongoLog log = CongoLog.getInstance();
	
	private MenuData menuData;

	private JSONObject messages;
	private HashMap<String, MenuList> menuLists;
	private List<String> imageUrls;
	private JSONObject items;
	private JSONArray ads;
	private int idleTimeout;
	private boolean scanItemEnabled;

	private CongoContext congoContext;

	private final String tag = MenuDataHandler.class.getSimpleName();
	
	/**
	 * Defaults that stay in force unless a config element overrides them: an idle timeout of 10
	 * and item scanning off.
	 */
	public MenuDataHandler() {
		idleTimeout = 10;
		scanItemEnabled = false;
		this.congoContext = CongoContext.getInstance();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		log.debug(tag, "start characters: " + new String(ch, start, length));
	}

	@Override
	public void endDocument() throws SAXException {
		log.enter(tag);
		// SAX calls startDocument first, so every collection here is non-null even when the
		// document had none of its elements.
		menuData.setMessages(messages);
		menuData.setMenus(menuLists);
		menuData.setImageNames(imageUrls);
		menuData.setItems(items);
		menuData.setAds(ads);
		menuData.setIdleTimeout(idleTimeout);
		menuData.setScanItemEnabled(scanItemEnabled);
		log.exit(tag);
	}

	@Override
	public void endElement(String nsUri, String lName, String qName) throws SAXException {
		log.debug(tag, "endElement: " + qName);
	}

	public MenuData getMenuData() {
		return menuData;
	}

	@Override
	public void startDocument() throws SAXException {
		log.enter(tag);
		this.menuData = new MenuData();
		this.messages = new JSONObject();
		this.menuLists = new HashMap<String, MenuList>();
		this.imageUrls = new ArrayList<String>();
		this.items =  new JSONObject();
		this.ads = new JSONArray();
		log.exit(tag);
	}

	@Override
	public void startElement(String nsUri, String lName, String qName, Attributes attr) throws SAXException {
		log.debug(tag, "startElement: " + qName);
		try {
			
			if (lName.equals("message")) {
				// Messages are keyed by filter, so a repeated filter replaces the earlier content.
				messages.put(attr.getValue("filter"), attr.getValue("content"));
			} else if (lName.equals("cell")) {
				// Any cell element marks the context verified.
				this.congoContext.setVerified(true);
				JSONObject obj = new JSONObject();
				for (int i = 0; i < attr.getLength(); i++) {
					String key = attr.getQName(i);
					String val = attr.getValue(i);
					obj.put(key, val);
					if (key.equals("img")) {
						imageUrls.add(val);
					}
				}

				// Cells are grouped by their filter attribute: the first cell of a filter starts a
				// new MenuList, and later ones are appended in document order.
				String filter = attr.getValue("filter");
				MenuList menuList = menuLists.get(filter);
				if (menuList == null) {
					menuList = new MenuList(obj);
					this.menuLists.put(filter, menuList);
				} else {
					menuList.add(obj);
					menuLists.put(filter, menuList);
				}
			} else if (lName.equals("item")) {
				// Items are keyed by id, so a repeated id replaces the earlier item; only name,
				// price and ItemExternalID are kept.
				String id = attr.getValue("id");
				JSONObject itemObj = new JSONObject();
				itemObj.put("name", attr.getValue("name"));
				itemObj.put("price", attr.getValue("price"));
				itemObj.put("ItemExternalID", attr.getValue("ItemExternalID"));
				items.put(id, itemObj);
			} else if (lName.equals("ad")) {
				JSONObject obj = new JSONObject();
				for (int i = 0; i < attr.getLength(); i++) {
					String key = attr.getQName(i);
					String val = attr.getValue(i);
					obj.put(key, val);
					if (key.equals("img")) {
						imageUrls.add(val);
					}
				}
				ads.put(obj);
			} else if (lName.equals("config")) {
				JSONObject configObject = new JSONObject();

				for (int i = 0; i < attr.getLength(); i++) {
					configObject.put(attr.getQName(i), attr.getValue(i));
				}
				// getString throws JSONException when type is absent, and the catch below logs it
				// and skips the element. Only the scanItem and idleTimeout types are used.
				// parseBoolean treats anything but a case-insensitive true as false, and a
				// non-numeric idleTimeout value throws NumberFormatException, which this catch
				// does not handle.
				String type = configObject.getString("type");

				if (type != null && type.equals("scanItem")) {
					scanItemEnabled = Boolean.parseBoolean(configObject.getString("value"));
				} else if (type != null && type.equals("idleTimeout")) {
					idleTimeout = Integer.parseInt(configObject.getString("value"));
				}
			}
		} catch (JSONException e) {
			log.error(tag, "Error parsing element ", e);
		}
	}
}
