package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored purchase receipt, plus the load/save logic for the list of past purchases kept on
 * disk either as a Java-serialized list or as JSON objects joined by ';'.
 */
public class PastPurchaseItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static CongoLog log = CongoLog.getInstance();
	private static final String logTag = PastPurchaseItem.class.getSimpleName();

	private boolean demo;
	private String date;
	private String brand;
	private String address1;
	private String address2;
	private String address3;
	private String amount;
	private String receiptText;
	private String transactionId;
	private String customerId;
	private String storeKey;
	private String carwashText;
	/**
	 * Transient, so it is not written out when items are serialized; an item read back by
	 * deserialization does not get this field set by its initializer, so only the instance the
	 * load and save methods are called on should use storage.
	 */
	private transient IOUtils storage = IOUtils.getInstance(CongoContext.getInstance().getContext());

	/************************************************************************
	 * Loads the past purchase items from the file system, the items are 
	 * deserialized and returned to the caller in a list.
	 * @param json - A flag indicating whether JSON format should be used (true) or a
	 * 				 serialized format (false)
	 * 
	 * @return List<PastPurchaseItem>
	 **********************************************************************/
	public synchronized List<PastPurchaseItem> loadPurchases(final String filesPath, boolean json)
	{
		// Stays null when the file is absent or unreadable, so callers must handle null as well as
		// an empty list.
		List<PastPurchaseItem> items = null;
		try
		{
			if(json)
				items = loadFromJson(filesPath);
			else
				items = loadSerialized(filesPath);
		}
		finally
		{
			// Runs even if loading throws an unchecked exception, in which case items is still
			// null and "No past purchases" is logged.
			if(items == null)
				log.warn(logTag, "No past purchases");
    		else
    			log.warn(logTag, "Loaded " + items.size() + " past purchases");
		}
		return items;
	}
	
	/************************************************************************
	 * Loads the past purchase items from the file system using 
	 * serialization.
	 * 
	 * @return List<PastPurchaseItem>
	 **********************************************************************/
	private synchronized List<PastPurchaseItem> loadSerialized(String filesPath)
	{
		log.enter(logTag);
		List<PastPurchaseItem> items = null;
		try
		{
			// The stored object is cast without element checks; a file holding another list type
			// fails only when its elements are used.
			items = (List<PastPurchaseItem>) storage.readObject(filesPath, "past_purchases.ser");
		}
		catch (FileNotFoundException e)
		{
			log.error(logTag, "Unable to find file: past_purchases.ser");
		}
		catch (IOException e)
		{
			log.error(logTag, "Error reading the serialized data", e);
		}
		finally
		{
			log.exit(logTag);
		}
		return items;
	}
	
	/************************************************************************
	 * Loads the past purchase items from the file system in JSON format.
	 * 
	 * @return List<PastPurchaseItem>
	 **********************************************************************/
	private synchronized List<PastPurchaseItem> loadFromJson(String filesPath)
	{
		List<PastPurchaseItem> list = null;
		log.enter(logTag);
		File f = null;
		BufferedReader in = null;	
		BufferedInputStream bis = null;
		try
		{
			f = new File(filesPath + "/past_purchases");
			// When the file does not exist the method returns null rather than an empty list.
			if(new File(filesPath + "/past_purchases").exists())
			{
				bis = new BufferedInputStream(new FileInputStream(f));	
				in = new BufferedReader(new InputStreamReader(bis));
				String s;
				StringBuilder sb = new StringBuilder();	
				// readLine drops line breaks, so the stored JSON must not rely on newlines between
				// objects.
				while ((s = in.readLine()) != null) 
					sb.append(s);
				
				String[] purchs = sb.toString().split(";");
				// Replaces the ';' split above; splitting on "};{" keeps ';' characters inside
				// values intact. For "{a};{b}" the parts are "{a" and "b}", and the next steps put
				// the missing braces back.
				purchs = StringUtils.splitByWholeSeparator(sb.toString(), "};{");
				for(int i = 0; i < purchs.length; i++)
				{
					// The list is created lazily, so a file with no parts yields null.
					if(list == null)
						list = new ArrayList<PastPurchaseItem>();
					try
					{
						// restore the braces removed by splitting on the separator
						String purch = purchs[i];
						if(!StringUtils.startsWith(purch, "{"))
							purch = "{" + purch;
						if(!StringUtils.endsWith(purch, "}"))
							purch = purch + "}";
						// A part that fails to parse is logged and skipped, so one bad entry does
						// not lose the others.
						PastPurchaseItem item = new PastPurchaseItem(new JSONObject(purch));
						list.add(item);
					}
					catch (JSONException e)
					{
						log.error(logTag, "Problem parsing past purchase element: " + i, e);
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			log.error(logTag, "Unable to find file: " + f.getAbsolutePath(), e);
		}
		catch (IOException e)
		{
			log.error(logTag, "Error reading data from file: " + f.getAbsolutePath(), e);
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					log.error(logTag, "Error closing buffered reader", e);
				}
			}
			storage.closeInputStream(bis);
			log.exit(logTag);
		}
		return list;
	}
	
	/************************************************************************
	 * Adds a past purchase item to the existing collection.
	 * 
	 * @param item - The past purchase item to add to the list
	 * @param json - A flag indicating whether JSON format should be used (true) or a
	 * 				 serialized format (false)
	 * 
	 **********************************************************************/
	public synchronized void addPurchase(PastPurchaseItem item, String filesPath, boolean json)
	{
		// Reads the whole stored list, adds the item and rewrites it; the new item goes to the
		// front so the list stays newest first.
		List<PastPurchaseItem> list = loadPurchases(filesPath, json);
		if (list == null)
		{
			list = new ArrayList<PastPurchaseItem>();
			list.add(item);
		}
		else
			list.add(0, item);
		
		// The format flag must match the one used for loading, since the two formats live in
		// different files.
		if(json)
			saveJson(list, filesPath);
		else
			saveSerialized(list, filesPath);
	}
	
	/************************************************************************
	 * Returns the JSONObject representation of this PastPurchaseItem
	 * 
	 * @return JSONObject
	 * 
	 **********************************************************************/
	private JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		String key = null;
		try
		{
			key = "demo";
			// key tracks the field being written so the error log names the one that failed.
			json.put("demo", isDemo());
			
			key = "date";
			// An item without a date is stamped with today's date in the form "Jan 05 2024"-style
			// month, day, year.
			if(getDate() != null)
				json.put("date", getDate());
			else
			{
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
				json.put("date", sdf.format(new Date()));
			}
			
			key = "brand";
			json.put("brand", getBrand());
			
			// getAddresses always returns a new four-element array, so this check always passes.
			// Index 0 is the brand, already written above.
			if(getAddresses() != null)
			{	
				key = "address1";
				json.put("address1", getAddresses()[1]);
				key = "address2";
				// A null address2 is written as "" so the key is always present in the JSON.
				json.put("address2", getAddresses()[2] == null ? "" : getAddresses()[2]);
				key = "address3";
				json.put("address3", getAddresses()[3]);
			}
			
			key = "amount";
			json.put("amount", getAmount());
			key = "receiptText";
			json.put("receiptText", getReceiptText());
			key = "transactionId";
			json.put("transactionId", getTransactionId());
			key = "customerId";
			json.put("customerId", getCustomerId());
			key = "storeKey";
			json.put("storeKey", getStoreKey());
			key = "carwashText";
			json.put("carwashText", getCarwashText());
		}
		catch (JSONException e)
		{
			log.error(logTag, "Error trying to add key to JSON object: " + key, e);
		}
		return json;
	}
	
	/************************************************************************
	 * Saves the first past purchase items using serialization.
	 * 
	 * @param purchases - the items to save
	 * @param filesPath - The path to the root files directory
	 * 
	 **********************************************************************/
	private synchronized void saveSerialized(List<PastPurchaseItem> purchases, String filesPath)
	{					
		log.enter(logTag);
		try 
		{
			// Only the list passed in is trimmed; older items beyond the limit are dropped from
			// the file.
			List<PastPurchaseItem> pps = new ArrayList<PastPurchaseItem>();
			Iterator<PastPurchaseItem> trIt = purchases.iterator();
			int counter = 0;
			while (trIt.hasNext())
			{
				// The test is counter > 10, so it stops after 11 items (counters 0 through 10),
				// not 10.
				if (counter > 10)
				{
					break;
				}
				PastPurchaseItem pc = trIt.next();
				pps.add(pc);
				counter++;
			}
			storage.writeObject(filesPath, "past_purchases.ser", pps);
		}
		catch (IOException e)
		{
			log.error(logTag, "Error saving the past item purchase data", e);
		}
		finally
		{					
			log.exit(logTag);
		}
	}
	
	/************************************************************************
	 * Saves the first past purchase items in JSON format, separated by ';'.
	 * 
	 * @param purchases - the items to save
	 * @param filesPath - The path to the root files directory
	 * 
	 **********************************************************************/
	private synchronized void saveJson(List<PastPurchaseItem> purchases, String filesPath)
	{					
		log.enter(logTag);
		StringBuilder sb = null;
		try 
		{
			Iterator<PastPurchaseItem> trIt = purchases.iterator();
			int counter = 0;
			while (trIt.hasNext())
			{
				// Same 11-item limit as the serialized save, so both formats keep the same number
				// of entries.
				if (counter > 10)
				{
					break;
				}
				PastPurchaseItem pc = trIt.next();
				if(sb == null)
					sb = new StringBuilder(pc.toJson().toString());
				else
				{
					sb.append(";");
					sb.append(pc.toJson().toString());
				}
				counter++;
			}
			// With an empty list, sb stays null and null is passed as the content to write.
			storage.writeString(filesPath, "past_purchases", sb == null ? null : sb.toString());				
		}
		catch (IOException e)
		{
			log.error(logTag, "Error attempting to save past purchases data", e);
		}
		finally
		{					
			log.exit(logTag);
		}
	}
	
	/************************************************************************
	 * Constructor for a PastPurchaseItem Object.
	 **********************************************************************/
	public PastPurchaseItem()
	{
		super();
	}

	/************************************************************************
	 * Constructor for a PastPurchaseItem Object from its JSON representation.
	 **********************************************************************/
	public PastPurchaseItem(JSONObject json)
	{
		// Any key that is missing leaves its field at the default value; a type error stops
		// reading at that key and keeps the fields already set.
		this();
		
		try
		{
			if(json.has("demo"))
				setDemo(json.getBoolean("demo"));
			if(json.has("date"))
				setDate(json.getString("date"));
			if(json.has("brand"))
				setBrand(json.getString("brand"));
			
			String address1 = null;
			String address2 = null;
			String address3 = null;
			if(json.has("address1"))
				address1 = json.getString("address1");
			if(json.has("address2"))
				address2 = json.getString("address2");
			if(json.has("address3"))
				address3 = json.getString("address3");
			// The brand read above goes into slot 0 so that setAddresses does not overwrite it
			// with null.
			setAddresses(new String[]{getBrand(), address1, address2, address3});
			
			if(json.has("amount"))
				setAmount(json.getString("amount"));
			if(json.has("receiptText"))
				setReceiptText(json.getString("receiptText"));
			if(json.has("transactionId"))
				setTransactionId(json.getString("transactionId"));
			if(json.has("customerId"))
				setCustomerId(json.getString("customerId"));
			if(json.has("storeKey"))
				setStoreKey(json.getString("storeKey"));
			if(json.has("carwashText"))
				setCarwashText(json.getString("carwashText"));
			
		}
		catch (JSONException e)
		{
			log.error(logTag, "Error getting key / value pair from JSON object", e);
		}
	}
	
	/************************************************************************
	 * Reveals whether this instance represents a demo or non-demo transaction
	 * 
	 * @return boolean - true if demo, false otherwise
	 **********************************************************************/
	public boolean isDemo() 
	{
		return demo;
	}

	/************************************************************************
	 * Sets a value denoting whether this instance represents a demo or 
	 * non-demo transaction
	 * 
	 * @param demo - boolean value denoting demo status (true = demo)
	 **********************************************************************/
	public void setDemo(boolean demo) 
	{
		this.demo = demo;
	}

	/************************************************************************
	 * Returns the brand and address lines in an array.
	 * 
	 * @return String[]
	 **********************************************************************/
	public String[] getAddresses()
	{
		return new String[]
		{
			brand,
			address1,
			address2,
			address3
		};
	}
	
	/************************************************************************
	 * Returns the amount of the purchase.
	 * 
	 * @return String
	 **********************************************************************/
	public String getAmount()
	{
		return amount;
	}
	
	/************************************************************************
	 * Returns the store brand.
	 * 
	 * @return String
	 **********************************************************************/
	public String getBrand()
	{
		return brand;
	}
	
	/************************************************************************
	 * Returns the carwash text.
	 * 
	 * @return String
	 **********************************************************************/
	public String getCarwashText()
	{
		return carwashText;
	}

	/************************************************************************
	 * Returns the customer id.
	 * 
	 * @return String
	 **********************************************************************/
	public String getCustomerId()
	{
		return customerId;
	}
	
	/************************************************************************
	 * Returns the date of the purchase.
	 * 
	 * @return String
	 **********************************************************************/
	public String getDate()
	{
		return date;
	}
	
	/************************************************************************
	 * Returns the receipt text.
	 * 
	 * @return String
	 **********************************************************************/
	public String getReceiptText()
	{
		return receiptText;
	}

	/************************************************************************
	 * Returns the store key for the transaction
	 * 
	 * @return String
	 **********************************************************************/
	public String getStoreKey()
	{
		return storeKey;
	}
	
	/************************************************************************
	 * Returns the transaction id the purchase.
	 * 
	 * @return String
	 **********************************************************************/
	public String getTransactionId()
	{
		return transactionId;
	}
	
	/************************************************************************
	 * Sets the brand and receipt addresses
	 * 
	 * @param addresses
	 **********************************************************************/
	public void setAddresses(String[] addresses)
	{
		// Arrays shorter than four are ignored without a message; a null array throws
		// NullPointerException.
		if(addresses.length >= 4)
		{
			this.brand = addresses[0];
			this.address1 = addresses[1];
			this.address2 = addresses[2];
			this.address3 = addresses[3];
		}
	}
	
	/************************************************************************
	 * Sets the amount.
	 * 
	 * @param String
	 **********************************************************************/
	public void setAmount(String amount)
	{
		this.amount = amount;
	}
	
	/************************************************************************
	 * Sets the brand.
	 * 
	 * @param String
	 **********************************************************************/
	public void setBrand(String brand)
	{
		this.brand = brand;
	}
	
	/************************************************************************
	 * Sets the carwash text.
	 * 
	 * @param String
	 **********************************************************************/
	public void setCarwashText(String carwashText)
	{
		this.carwashText = carwashText;
	}
	
	/************************************************************************
	 * Sets the customer id for the transaction
	 * 
	 * @param String
	 **********************************************************************/
	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
	}
	
	/************************************************************************
	 * Sets the date of the purchase.
	 * 
	 * @param String
	 **********************************************************************/
	public void setDate(String date)
	{
		this.date = date;
	}
	
	/************************************************************************
	 * Sets the receipt text.
	 * 
	 * @param String
	 **********************************************************************/
	public void setReceiptText(String receiptText)
	{
		this.receiptText = receiptText;
	}
	
	/************************************************************************
	 * Sets the store key for the transaction.
	 * 
	 * @param String
	 **********************************************************************/
	public void setStoreKey(String storeKey)
	{
		this.storeKey = storeKey;
	}
	
	/************************************************************************
	 * Sets the transaction ID.
	 * 
	 * @param String
	 **********************************************************************/
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}
}
