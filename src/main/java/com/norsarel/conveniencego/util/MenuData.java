/*
 * Holds parsed menu content: messages looked up by key, named menus, image names, items by id,
 * ads, an idle timeout and a scan-item flag. Setters store the passed references as they are,
 * replacing the defaults, and the getters hand back those same objects.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuData {

	private CongoLog log = CongoLog.getInstance();
	private final String TAG = MenuData.class.getSimpleName();

	private JSONObject messages = new JSONObject();
	private HashMap<String, MenuList> menus = new HashMap<String, MenuList>();
	private List<String> imageNames = new ArrayList<String>();
	private JSONObject items = new JSONObject();
	private JSONArray ads = new JSONArray();
	/**
	 * These defaults, 10 for the timeout and false for the flag, apply until the setters run.
	 */
	private int idleTimeout = 10;
	private boolean scanItemEnabled = false;

	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}
	
	public int getIdleTimeout(){
		return idleTimeout;
	}

	/**
	 * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setScanItemEnabled(Boolean scanItemEnabled) {
		this.scanItemEnabled = scanItemEnabled;
	}
	
	public boolean isScanItemEnabled(){
		return scanItemEnabled;
	}

	public void setMessages(JSONObject messages) {
		this.messages = messages;
	}

	public String getMessage(String key) {
		// The whole messages object is written to the debug log on every lookup.
		log.debug("messages", messages.toString());
		String message = "";
		try {
			// A missing key is logged, and the empty string is returned in its place.
			message = messages.getString(key);
		} catch (JSONException e) {
			log.error(TAG, "Error", e);
		}
		return message;
	}

	public MenuList getMenu(String name) {
		// Returns null for a menu name that was never set.
		return menus.get(name);
	}

	public HashMap<String, MenuList> getMenus() {
		return menus;
	}

	public void setMenus(HashMap<String, MenuList> menuList) {
		this.menus = menuList;
	}
	
	public List<String> getImageNames() {
		return imageNames;
	}

	public void setImageNames(List<String> imageNames) {
		this.imageNames = imageNames;
	}

	public JSONObject getItem(String id) {
		try {
			return items.getJSONObject(id);
		} catch (JSONException e) {
			log.error(TAG, "Error", e);
			// An unknown item id gives null after the error is logged.
			return null;
		}
	}
	
	public void setItems(JSONObject items) {
		this.items = items;
	}

	public void setAds(JSONArray ads) {
		this.ads = ads;
	}
	
	public JSONArray getAds() {
		return ads;
	}

}
