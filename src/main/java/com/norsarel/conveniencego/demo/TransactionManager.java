/*
 * Keeps demo transaction state in a process-wide singleton and turns a finished fuel sale into a
 * line-item summary and a printable receipt. Callers record each transaction's extra items through
 * addItem and removeItem, and its loyalty flag through setFlag. populateTransaction then reads the
 * sale data and settings held by CongoContext, builds the fuel and discount lines, stores them
 * back on CongoContext and asks buildReceipt for the receipt text. The item lists and flags live
 * only in memory and are lost when reset drops the instance, and the receipt and sequence counters
 * are kept here too.
 */
package com.norsarel.conveniencego.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.NumberUtils;
import com.norsarel.conveniencego.util.PreferencesUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionManager {

	/**
	 * Single shared instance; null until the first getInstance call and again after reset.
	 */
	private static TransactionManager instance;

	private CongoLog log = CongoLog.getInstance();
	private static final String TAG = TransactionManager.class.getName();
	
	private Context context;
	
	/**
	 * Loyalty flag per transaction id as set by setFlag; an id with no entry counts as not
	 * flagged.
	 */
	private Map<Integer, Boolean> flags;
	/**
	 * Extra sale items per transaction id, each a JSON object read for price in cents, name,
	 * sellCarWash, serialNumber for car washes, and mobileLineNumber when removed.
	 */
	private Map<Integer, List<JSONObject>> lineItemsByTransaction;
	
	private int transactionId;
	private double total;
	private int sequence;
	private int receiptCounter;
	
	private PreferencesUtils preferences;
	private NumberUtils numberUtils;
	
	private CongoContext congoContext;
	
	/**
	 * Builds the instance on first use from an Application, or from an Activity's application
	 * context, so the singleton holds the app-wide context; any other Context type throws. Later
	 * calls return the existing instance and ignore their argument.
	 */
	public static synchronized TransactionManager getInstance(Context context) {
		if (instance == null) {
			if (context instanceof Application) {
				instance = new TransactionManager(context);
			} else if (context instanceof Activity){
				instance = new TransactionManager(context.getApplicationContext());
			} else {
				throw new RuntimeException("Context must be Application or Activity");
			}
		}
		return instance;
	}

	/**
	 * Drops the instance so the next getInstance builds a fresh one, with empty item lists and
	 * flags and counters set again by initialize.
	 */
	public static synchronized void reset() {
		instance = null;
	}

	private TransactionManager (Context context) {
		this.context = context;
		this.congoContext = CongoContext.getInstance();
		preferences = PreferencesUtils.getInstance(context);
		numberUtils = new NumberUtils();
		initialize();
	}
	
	/**
	 * Puts a newline only between entries, so the buffer never starts with one; appending "\n\n"
	 * therefore yields three newlines in a row, leaving blank lines.
	 */
	private StringBuffer appendLine(StringBuffer b, String text) {
		if (b.length() > 0) {
			b.append('\n').append(text);
		} else {
			b.append(text);
		}
		return b;
	}
	
	 /**
	  * Adds up the amounts of the discount items. It returns 0 when there are no discounts or the
	  * sum is not positive.
	  */
	 private double calculateSavings() {
		 	double totalDiscountAmount = 0;
	        // Reads the summary that populateTransaction stores on CongoContext, so the savings
	        // come from the discount lines built there.
	        List<TransactionLineItemSummary.LineItem> discountedItems = this.congoContext.getTransactionSummary().getDiscountItems();
	        if(discountedItems != null) {
	            for (TransactionLineItemSummary.LineItem item : discountedItems) {
	            		totalDiscountAmount += item.getAmount();
	            }
	        }
	        if (totalDiscountAmount > 0) {
	        	return totalDiscountAmount;
	        }
	        return 0;
	    }

	/**
	 * Returns the receipt text for a transaction; any exception is logged and the text built so
	 * far is returned, so a failure gives a partial receipt rather than an error.
	 */
	protected String buildReceipt(int transaction) {
		Double totalFuelAmountInCents;
		Double totalFuelVolume3Dec;
		Double pricePerGallon;
		
		StringBuffer text = new StringBuffer();
		List<String> carWashCodes = new ArrayList<String>();		
	
		try {
			NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
			Map<String, String> saleData = this.congoContext.getSaleData();
			Map<String, String> settings = this.congoContext.getSettings();
			
			// After a QR scan the pump number is the integer stored in preferences under the
			// scanned code; otherwise CongoContext supplies it directly.
			String pumpno = this.congoContext.isQrCodeScanned() ? String.valueOf(preferences.getInt(this.congoContext.getQrCode())) : this.congoContext.getPumpNumber();
			
			// Both sale values are numeric strings: the cents figure becomes dollars ("4250" gives
			// 42.5) and the volume becomes gallons with three decimals ("12345" gives 12.345).
			totalFuelAmountInCents = Double.valueOf(saleData.get("TotalFuelInCents")) / 100.0;
			totalFuelVolume3Dec = Double.valueOf(saleData.get("TotalFuelVolume3Dec")) / 1000.0;
	
			// The receipt's price per gallon is the unit price less 0.10, or less 0.40 when
			// flagged: a 3.499 unit price shows $3.399 or $3.099. The "$#.###" pattern drops
			// trailing zeros, so 3.10 prints as $3.1.
			pricePerGallon = Double.valueOf(preferences.loadDemoSettings().getUnitPrice());
	
			String productName = "Unleaded";
			this.congoContext.getTransactionSummary().getFormattedNetFuelAmount();
			// Running receipt total in dollars, starting at the fuel amount; each extra item's
			// price is added below.
			Double totalAmount = 0.0 + totalFuelAmountInCents;
			//@formatter:off
			DecimalFormat formatter = new DecimalFormat("$#.###");
			// payment discount, plus the loyalty discount when the transaction is flagged
			String pricePerGallonFormatted = formatter.format(pricePerGallon - (isFlagSet(transaction) ? 0.10 + 0.30 : 0.10));
			
			// Each appendLine call mutates and returns the same buffer, so the chain below keeps
			// writing into text.
			text = 
				appendLine(text, this.congoContext.getCompany().getName());
				appendLine(text, settings.get("StoreName"));
				appendLine(text, settings.get("AddressLine1"));
				if (settings.containsKey("AddressLine2") && !StringUtils.isEmpty(settings.get("AddressLine2"))) {
					appendLine(text, settings.get("AddressLine2"));
				}
				appendLine(text, settings.get("City") + ", " + settings.get("State") + " " + settings.get("Postal"));
				appendLine(text, "\n\n");		
			     
				// Rows are 20 columns: the value is left-padded so label plus value fill 20
				// characters, and a longer value is left unpadded and runs past. The pump number
				// is first zero-padded to two digits, so "3" shows as 03.
				appendLine(text, "PUMP NO." + StringUtils.leftPad(StringUtils.leftPad(pumpno, 2, '0'), 20 - "PUMP NO.".length(), ' '));
				appendLine(text, "PRODUCT" + StringUtils.leftPad(productName, 20 - "PRODUCT".length(), ' '));
				appendLine(text, "GALLONS" + StringUtils.leftPad(String.valueOf(totalFuelVolume3Dec), 20 - "GALLONS".length(), ' '));
				appendLine(text, "PRICE/GAL" + StringUtils.leftPad(pricePerGallonFormatted, 20 - "PRICE/GAL".length(), ' '));
				appendLine(text, "FUEL TOTAL" + StringUtils.leftPad(currencyFormatter.format(totalFuelAmountInCents), 20 - "FUEL TOTAL".length(), ' '));
			appendLine(text, "\n\n");
			// Extra items added for this transaction; with none the receipt goes straight on to
			// the totals.
			List<JSONObject> lineItems = lineItemsByTransaction.get(transaction);
			if (lineItems != null) {
				for (JSONObject item : lineItems) {
					try {
						// Item prices are cents, so "250" adds $2.50 to the total. An item whose
						// JSON read fails is logged and left off both the receipt and the total.
						Double itemPrice = Double.valueOf(item.getString("price"));
						String itemName = item.getString("name");
						String itemLine = itemName + StringUtils.leftPad(currencyFormatter.format(itemPrice / 100.0), 20 - itemName.length(), ' ');
						if (item.getBoolean("sellCarWash")) {
							carWashCodes.add(item.getString("serialNumber"));
						}
						totalAmount = totalAmount + itemPrice / 100.0;
						appendLine(text, itemLine);
					} catch (JSONException e) {
						log.error(TAG, "Error getting data from JSONObject", e);
					}
				}
			}
			
			// Car wash codes get their own starred block after the items, one line per code.
			if (carWashCodes != null && carWashCodes.size() > 0) {
				appendLine(text, "\n");
				appendLine(text, StringUtils.repeat("*", 20));
				for (String code : carWashCodes) {
					appendLine(text, "Wash Code:" + StringUtils.leftPad(code, 20 - "Wash Code:".length(), ' '));
				}
				appendLine(text, "Valid For 14 Days");
				appendLine(text, StringUtils.repeat("*", 20));
			}
	
			appendLine(text, "\n");
			// The total is the fuel amount plus the extra items; the discount sum appears only in
			// the savings line below.
			appendLine(text, "TOTAL AMOUNT" + StringUtils.leftPad(currencyFormatter.format(totalAmount), 20 - "TOTAL AMOUNT".length(), ' '));
			appendLine(text, "\n\n");
			appendLine(text, String.format("You Saved $%.2f.", calculateSavings()));
			appendLine(text, "Thanks for shopping!");
			//@formatter:on
			SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
			// Widens the locale's short year pattern to four digits, for example M/d/yy becomes
			// M/d/yyyy.
			dateFormat.applyPattern(dateFormat.toPattern().replace("yy", "yyyy"));
			appendLine(text, "\n");
			appendLine(text, dateFormat.format(new Date()));
			appendLine(text, "\n");
	
		} catch (Exception e) {
			log.error(TAG, "Error", e);
		} finally {
			log.exit(TAG);
		}
		return text.toString();
	}

	/**
	 * Builds the fuel and discount line items from the sale data and stores them and the receipt
	 * on CongoContext. Unlike buildReceipt, it catches nothing, so exceptions propagate after the
	 * exit log.
	 */
	protected void populateTransaction(int transaction) {
		log.enter(TAG);
		List<TransactionLineItemSummary.LineItem> items = new ArrayList<TransactionLineItemSummary.LineItem>();
		TransactionLineItemSummary transactionSummary = new TransactionLineItemSummary();
		PollManager manager = PollManager.getInstance();
		logTransactionMap("congoContext.getSaleData()", this.congoContext.getSaleData());
		
		try {
			Map<String, String> saleData = this.congoContext.getSaleData();
						
			double total = numberUtils.parseCents(saleData.get("TotalFuelInCents"));
			double volume = numberUtils.parseVolume(saleData.get("TotalFuelVolume3Dec"));
			double price = numberUtils.toDecimal(preferences.loadDemoSettings().getUnitPrice(), 3);
			// As at the site, a line's extended price is its total: each discount's cents for the
			// gallons, and the fuel before the discounts, which the pump's total already takes off.
			double payment = Math.round(volume * 0.10 * 100) / 100.0;
			// Each discount is its cents per gallon times volume, rounded to the cent: 12.345
			// gallons gives a payment discount of 1.23 (1.2345) and a loyalty discount of 3.70
			// (3.7035). The fuel line's amount adds both back onto the pump total.
			double loyalty = isFlagSet(transaction) ? Math.round(volume * 0.30 * 100) / 100.0 : 0;
			// Line numbers are 1 for fuel, 2 for the payment discount and 3 for the loyalty
			// discount, which is added only for flagged transactions.
			items.add(manager.createLineItem(1, "Unleaded", total + payment + loyalty, price, volume, 0, TransactionLineItemSummary.ItemType.Fuel, "FUEL", price, 1, true));
			items.add(manager.createLineItem(2, "Payment Discount", payment, 0.10, volume, 0, TransactionLineItemSummary.ItemType.Discount, "Discount", 0.10, 1, true));
			if (isFlagSet(transaction)) {
				items.add(manager.createLineItem(3, "Loyalty Discount", loyalty, 0.30, volume, 0, TransactionLineItemSummary.ItemType.Discount, "Discount", 0.30, 1, true));
			}
			transactionSummary.setLineItems(items);
			// The summary must be stored before buildReceipt runs, because its savings line reads
			// the discount items from CongoContext.
			this.congoContext.setTransactionSummary(transactionSummary);

			this.congoContext.setReceiptText(buildReceipt(transaction));

		} finally {
			log.exit(TAG);
		}
	}

	protected synchronized String nextReceiptNumber() {

		// Returns the current counter and then advances it, zero-padded to five digits: the first
		// call gives 00111, the next 00112, and past 99999 no padding is added.
		return StringUtils.leftPad(String.valueOf(receiptCounter++), 5, '0');
	}

	public int getTransactionId() {
		return transactionId;
	}

	public String getTerminalId() {
		return "dead-beaf-0000-1111";
	}

	public double getTotal() {
		return total;
	}

	/**
	 * Transactions never passed to setFlag read as not flagged.
	 */
	public boolean isFlagSet(int transaction) {
		if (flags.containsKey(transaction)) {
			return flags.get(transaction);
		} else {
			return false;
		}
	}

	/**
	 * Returns the current sequence and then advances it; the first value is the current
	 * transaction read from preferences in initialize.
	 */
	protected int nextSequence() {
		return sequence++;
	}

	/**
	 * Sets the total, counters and maps to their starting state; runs once per instance, from the
	 * constructor.
	 */
	private void initialize() {
		this.total = 0.0;
		this.receiptCounter = 111;
		this.sequence = PreferencesUtils.getInstance(context).getCurrentTransaction();
		this.lineItemsByTransaction = new HashMap<Integer, List<JSONObject>>();
		this.flags = new HashMap<Integer, Boolean>();
	}

	/**
	 * Logs the entire map in one blurt
	 * @param message - Custom message that precedes map output 
	 * @param transactionMap - Map to dump to console
	 */
	private void logTransactionMap(String message, Map<String, String> transactionMap) {
		log.enter(TAG);
		StringBuffer b = new StringBuffer();
		if(transactionMap != null) {
		    for(String key :transactionMap.keySet()) {
		        	// Every entry, the last included, is followed by ", ", and the whole dump goes
		        	// out as one warn-level line.
		        	b.append("map[" + key + "] = " + transactionMap.get(key)).append(", ");
		    }
			log.warn(TAG, message + ": " + b.toString());

		} else {
			log.error(TAG, message + ": Transaction map is null!");
		}
		log.exit(TAG);
	}

	/**
	 * Removes at most one item whose mobileLineNumber matches; with duplicates, the last match in
	 * the list is removed. Removal waits until after the loop, since removing during the for-each
	 * would break the iteration. An unknown transaction does nothing.
	 */
	protected void removeItem(int transaction, int mobileLineNumber) {
		List<JSONObject> items = lineItemsByTransaction.get(transaction);
		JSONObject match = null;
		if (items != null) {
			for (JSONObject item : items) {
				try {
					int mln = item.getInt("mobileLineNumber");
					if (mln == mobileLineNumber) {
						match = item;
					} else {
						log.warn(TAG, mln + " does not match " + mobileLineNumber);
					}
				} catch (JSONException e) {
					log.error(TAG, "Error getting mobileLineNumber tag from item", e);
				}
			}
			if (match != null) {
				items.remove(match);
			} else {
				log.error(TAG, "Did not find item: " + mobileLineNumber + " in transaction: " + transaction);
			}
		}
	}

	/**
	 * Creates the transaction's list on first use, so items can be added before anything else is
	 * known about the transaction.
	 */
	protected void addItem(int transaction, JSONObject item) {
		List<JSONObject> itemsInTransaction = lineItemsByTransaction.get(transaction);
		if (itemsInTransaction == null) {
			itemsInTransaction = new ArrayList<JSONObject>();
			lineItemsByTransaction.put(transaction, itemsInTransaction);
		}
		itemsInTransaction.add(item);
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	/**
	 * Only the exact, case-sensitive string true sets the flag; null, TRUE or anything else clears
	 * it.
	 */
	public void setFlag(int transaction, String flag) {
		this.flags.put(transaction, StringUtils.equals(flag, "true"));
		log.warn(TAG, String.format("transaction %d = %b", transaction, flags.get(transaction)));
	}
}
