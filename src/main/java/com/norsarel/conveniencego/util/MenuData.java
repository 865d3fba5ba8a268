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
	private List<String> menuNames = new ArrayList<String>();
	private JSONObject settings = new JSONObject();
	private JSONArray items = new JSONArray();
	private int pageSize = 10;
	private boolean enabled = false;

	public void setPageSize(int size) {
		pageSize = size;
	}
	
	public int getPageSize(){
		return pageSize;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled(){
		return enabled;
	}

	public void setMessages(JSONObject messages) {
		this.messages = messages;
	}

	public String getMessage(String key) {
		log.debug("messages", messages.toString());
		String message = "";
		try {
			message = messages.getString(key);
		} catch (JSONException e) {
			log.error(TAG, "Error", e);
		}
		return message;
	}

	public MenuList getMenu(String name) {
		MenuList menu = menus.get(name);
		return menu;
	}

	public HashMap<String, MenuList> getMenus() {
		return menus;
	}

	public void setMenus(HashMap<String, MenuList> menuList) {
		this.menus = menuList;
	}
	
	public List<String> getMenuNames() {
		return menuNames;
	}

	public void setMenuNames(List<String> menuNames) {
		this.menuNames = menuNames;
	}

	public JSONObject getConfig(String config) {
		try {
			return settings.getJSONObject(config);
		} catch (JSONException e) {
			log.error(TAG, "Error", e);
			return null;
		}
	}
	
	public void setSettings(JSONObject settings) {
		this.settings = settings;
	}

	public void setItems(JSONArray items) {
		this.items = items;
	}
	
	public JSONArray getItems() {
		return items;
	}

}
