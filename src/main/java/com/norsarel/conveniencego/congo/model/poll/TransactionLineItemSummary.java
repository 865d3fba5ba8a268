/*
 * Summarizes a transaction's line items for display: it picks out the first fuel item and the
 * discount items tied to it, then totals the discounts and the fuel amount net of refunds as
 * formatted strings. getFuelItem and getDiscountItems cache their results in transient fields on
 * first use, and the totaling methods build on them, so lineItems must be set through setLineItems
 * before any of them is called. hasFuelDiscount applies the same discount test directly to
 * lineItems and does not use the cache.
 */
package com.norsarel.conveniencego.congo.model.poll;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransactionLineItemSummary {

	/**
	 * Line items carry their type as a string, and the code compares it with a constant's name(),
	 * such as "Discount", not with its numeric code.
	 */
	public enum ItemType {

		Unknown(0),
		Fuel(1),
		Carwash(2),
		Merchandise(3),
		FuelOverrun(4),
		Tax(5),
		Discount(6),
		Fee(7);

		private int code;

		ItemType(int code) {
			this.code = code;
		}
	}
	
	private List<LineItem> lineItems;
	
	/**
	 * Lazy caches filled by getDiscountItems and getFuelItem; being transient, they are left out
	 * of Java serialization.
	 */
	private transient List<LineItem> discountItems;
	private transient LineItem fuelItem;
	
	public List<LineItem> getDiscountItems() {
		
		// Cached on first call and never rebuilt, so a later setLineItems keeps the old discount
		// list. Returns an empty list when lineItems is null or empty.
		if (this.discountItems == null && lineItems != null && !lineItems.isEmpty()) {
			
			discountItems = new ArrayList<LineItem>();
			
			for (LineItem item : lineItems) {
				
				// A discount counts only when its pumpId equals the fuel item's quantity; throws
				// NullPointerException if pumpId is null.
				if (ItemType.Discount.name().equals(item.getType()) && (item.getQuantity() != 0) && (item.getPumpId() != 0) && getFuelItem() != null && (item.getPumpId().intValue() == getFuelItem().getQuantity())) {
					discountItems.add(item);
				}
			}
		}
	
		// When nothing was cached, a fresh empty list comes back, so callers can iterate without a
		// null check, and adding to that list has no effect on later calls.
		return discountItems != null ? discountItems : new ArrayList<LineItem>();
	}

	public String getTotalDiscount() {
	
        // Sums every matched discount whatever its refund flag; amounts 1.5 and 0.75 give "2.25",
        // grouped and rounded to two places in the default locale.
        Double tot = 0.0;
        
		for (LineItem item : getDiscountItems()) {
			tot += item.getAmount();
		}
		
		return String.format("%1$,.2f", tot);
	}
	
	public LineItem getFuelItem() {
	
		if (this.fuelItem == null) {
	
			// The first item whose type is "Fuel" wins; if none matches, fuelItem stays null and
			// the scan runs again on the next call.
			for (LineItem item : lineItems) {
				
				if (ItemType.Fuel.name().equals(item.getType())) {
					fuelItem = item;
					break;
				}
			}			
		}
		
		return fuelItem;
	}
	
	public String getFormattedNetFuelAmount() {
		
		// Only refund-flagged discounts reduce the amount: fuel 40.0 with a refund discount of 1.5
		// and a non-refund discount of 0.75 gives "38.500".
		Double netAmt = getFuelItem() != null ? getFuelItem().getAmount() : 0.0;
		
		// Discount
		
		for (LineItem item : getDiscountItems()) {
			
			// Subtract Rebate / Refund
			netAmt = (item.isRefund()) ? netAmt - item.getAmount() : netAmt;
		}
		
		return String.format("%1$,.3f", netAmt);
	}
	
	public boolean hasFuelDiscount() {
		
		// lineItems is checked before getFuelItem because getFuelItem iterates lineItems; a fuel
		// quantity of 0 returns false at once, since a matching discount needs a nonzero pumpId
		// equal to that quantity.
		if (lineItems == null || lineItems.isEmpty() || getFuelItem() == null || getFuelItem().getQuantity() == 0) {
			return false;
		}
		
		for (LineItem item : lineItems) {
			
			if (ItemType.Discount.name().equals(item.getType()) && (item.getQuantity() != 0) && (item.getPumpId() != 0) && (item.getPumpId() == getFuelItem().getQuantity())) {
				return true;
			}
		}	
	
		return false;
	}

	public void setLineItems(List<LineItem> lineItems) {
		this.lineItems = lineItems;
	}
	
	public static class LineItem {
		
		@SuppressWarnings("unused")
		private String type;
		private int quantity;
		private Double unitPrice;
		@SuppressWarnings("unused")
		private String description;
		@SuppressWarnings("unused")
		private Integer pumpId;
		@SuppressWarnings("unused")
		private Double price;
		@SuppressWarnings("unused")
		private Double tax;
		@SuppressWarnings("unused")
		private Double amount;
		@SuppressWarnings("unused")
		private int sequence;
		
		/**
		 * Read by getFormattedNetFuelAmount to decide whether a discount's amount is subtracted
		 * from the fuel amount.
		 */
		private boolean refund;
		
		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}
		/**
		 * @return the quantity
		 */
		public int getQuantity() {
			return quantity;
		}
		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}
		/**
		 * @return the unit price
		 */
		public Double getUnitPrice() {
			return unitPrice;
		}
		/**
		 * @return the pump id
		 */
		public Integer getPumpId() {
			return pumpId;
		}
		/**
		 * @return the tax
		 */
		public Double getTax() {
			return tax;
		}
		/**
		 * @return the amount
		 */
		public Double getAmount() {
			return amount;
		}
		
		public boolean isRefund() {
			return this.refund;
		}
		
		public void setRefund(boolean refund) {
			this.refund = refund;
		}
		
		public void setPrice(Double price) {
			this.price = price;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
		public void setSequence(int sequence) {
			this.sequence = sequence;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void setUnitPrice(Double unitPrice) {
			this.unitPrice = unitPrice;
		}
		public void setPumpId(Integer pumpNo) {
			this.pumpId = pumpNo;
		}
		public void setTax(Double taxAmount) {
			this.tax = taxAmount;
		}
		public void setAmount(Double total) {
			this.amount = total;
		}
	}
}
