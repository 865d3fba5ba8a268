package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;

/**
 * Builds the line items of the demo transaction summary, filled as a site poll reply fills them.
 */
public class PollManager
{
	private static PollManager instance;

	/**
	 * Made on first use; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized PollManager getInstance()
	{
		if (instance == null)
		{
			instance = new PollManager();
		}
		return instance;
	}

	/**
	 * The category has no field in a line item and is not kept.
	 */
	public TransactionLineItemSummary.LineItem createLineItem(int lineItemNumber, String name, double extendedPrice,
			double unitPrice, double quantity, int mobileLineNumber, TransactionLineItemSummary.ItemType type,
			String category, double originalUnitPrice, int parentLineItemNumber, boolean affectsTotal)
	{
		// A new line item on each call; nothing is kept in the manager.
		TransactionLineItemSummary.LineItem item = new TransactionLineItemSummary.LineItem();
		item.setQuantity(lineItemNumber);
		item.setDescription(name);
		item.setAmount(extendedPrice);
		item.setUnitPrice(unitPrice);
		item.setTax(quantity);
		item.setSequence(mobileLineNumber);
		// The type is stored as its enum constant name, so renaming a constant changes the stored
		// value.
		item.setType(type.name());
		item.setPrice(originalUnitPrice);
		item.setPumpId(parentLineItemNumber);
		item.setRefund(affectsTotal);
		return item;
	}
}
