package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.ThreadingUtils;
import com.norsarel.conveniencego.demo.DemoSettings;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/************************************************************************
 * This class provides common access to the shared preferences.
 *
 *
 ***********************************************************************/
public class PreferencesUtils 
{					
	private CongoLog log = CongoLog.getInstance();
	private static final String logTag = PreferencesUtils.class.getName();
	private Context context;
	private SharedPreferences preferences;
	private static PreferencesUtils instance;
	private ThreadingUtils threading = new ThreadingUtils();
	
	/**
	 * Lazy singleton; the first caller's context is kept for the life of the process and later
	 * arguments are ignored.
	 */
	public static synchronized PreferencesUtils getInstance(Context ctx)
	{	
		if(instance == null)
		{    		
			if (ctx instanceof Application)
				instance = new PreferencesUtils(ctx);
			else if (ctx instanceof Activity)
			{
				// Holds the application context, not the Activity, so the singleton does not keep
				// a finished Activity alive.
				Context context = ctx.getApplicationContext();
				instance = new PreferencesUtils(context);
			}
			else
				throw new RuntimeException("Context must be Application or Activity");
		}			
		return instance;
	}
	
	/************************************************************************
	 * Constructor
	 * @param ctx
	 **********************************************************************/
	private PreferencesUtils(Context ctx)
	{
		super();
		context = ctx;
		initPreferences();
	}
	
	/************************************************************************
	 * Attempts to return the int value associated with a given key from SharedPreferences
	 * @param key
	 * @return
	 **********************************************************************/
	public int getInt(String key)
	{
		// -1 means the key is absent, or its set holds only http entries.
		int result = -1;
		if (preferences.contains(key))
		{
			// The value is stored as a string set, not an int.
			String item = getStringSetItem(key);
			if (item != null)
				result = Integer.valueOf(item);
		}
		return result;
	}
	
	/************************************************************************
	 * Refreshes and loads the demo item settings as set in the SharedPreferences
	 * @return - a DemoSettings object
	 **********************************************************************/
	public DemoSettings loadDemoSettings()
	{
		DemoSettings settings = new DemoSettings();
		// These defaults apply until the keys are written to the DEMO_PREFS file.
		settings.setDuration(preferences.getInt("DURATION", 240));
		settings.setDiagnosticLogging(preferences.getBoolean("DIAGNOSTIC_LOGGING", false));
    	settings.setUnitPrice(preferences.getString("UNIT_PRICE", "3.299"));
    	settings.setMaxPrice(preferences.getString("MAX_PRICE", "42.19"));
    	settings.setDisplayFuelingTimer(preferences.getBoolean("DISPLAY_FUELING_TIMER", false));
		return settings;
	}
	
	/************************************************************************
	 * Initializes the preferences object using a base file name.
	 **********************************************************************/
	private void initPreferences()
	{
		setPreferences(context.getSharedPreferences("DEMO_PREFS", Context.MODE_PRIVATE));
	}
	
	/************************************************************************
	 * Returns whether the given company name matches the one read from shared preferences
	 * @param company
	 * @return
	 **********************************************************************/
	public boolean matchesCompany(String company)
	{
		return StringUtils.equalsIgnoreCase(company, preferences.getString("COMPANY", null));
	}
	
	/************************************************************************
	 * This method returns an item from a string set, skipping the http entries.
	 * Returns null if the set does not exist or holds no other item.
	 * 
	 * @param key
	 * @return
	 **********************************************************************/
	public String getStringSetItem(String key)
	{
		Set<String> stringset = preferences.getStringSet(key, null);				
		
		String value = null;
		if (stringset != null)
		{
			// Set order is not defined, so when several non-http items exist, which one is
			// returned can vary.
			for(String item : stringset)
			{
				if (StringUtils.startsWith(item, "http"))
				{
					continue;
				}
				value = item;
				break;
			}
		}
		
		return value;
	}
	
	/************************************************************************
	 * This method returns whether a given key exists
	 * @param key
	 * @return
	 **********************************************************************/
	public boolean hasStringSet(String key)
	{
		return (preferences.getStringSet(key, null) != null);
	}
	
	/************************************************************************
	 * Clears all the values that currently exist in SharedPreferences.
	 **********************************************************************/
	public void clearAll()
	{			
		log.debug2(logTag, "Entering " + threading.getCallerInfo().getMethodName());
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		// commit writes synchronously, so the cleared values are on disk when this returns.
		editor.commit();
		log.debug2(logTag, "Exiting " + threading.getCallerInfo().getMethodName());
	}
	
	public int getCurrentTransaction()
	{
		// 120 is returned before any transaction number has been stored.
		return preferences.getInt("CURRENT_TRANSACTION", 120);
	}
	
	public void setCurrentTransaction(int currentTransaction)
	{
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("CURRENT_TRANSACTION", currentTransaction);
		// apply writes asynchronously and commit then writes synchronously, so the values are
		// stored before the method returns.
		editor.apply();
		editor.commit();
	}
	
	
	public void saveCompanyInfo(String company, String store, String storeName, 
					String city, String address1, String state, String postal, String loyaltyEnabled, String creditProcessingMode)
	{		
		SharedPreferences.Editor editor = preferences.edit();		
		editor.putString("COMPANY", company);
		editor.putString("STORE", store);
		editor.putString("STORENAME", storeName);
		editor.putString("CITY", city);
		editor.putString("ADDRESS_1", address1);
		editor.putString("STATE", state);
		editor.putString("POSTAL", postal);
		editor.putString("LOYALTY_ENABLED", loyaltyEnabled);
		editor.putString("CREDIT_PROCESSING_MODE", creditProcessingMode);
		editor.apply();
		editor.commit();
	}
	
	private void setPreferences(SharedPreferences pref)
	{					
		this.preferences = pref;			
	}
	
	public void putStringSet(String key, Set<String> values)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(key, values);
		editor.apply();
		editor.commit();
	}
}
