/*
 * Holds a rewards account's field row plus points-balance and per-gallon-discount flags and
 * values, all as plain getters and setters. Only the discount value is converted, from its stored
 * string to a float, when it is read.
 */
package com.solbetor.finder.entities.rewards;

import com.solbetor.finder.utils.ValidationUtils;

/**
 * User's GB Rewards Account details
 * 
 */
public class AccountDetails
{

	private Row accountFields;
	
	private boolean hasPointsBalance;
	private String pointsBalanceValue;
	private boolean hasPerGallonDiscount;
	private String perGallonDiscountValue;
	
	public Row getAccountFields()
	{
		return accountFields;
	}

	public void setAccountFields(Row accountFields)
	{
		this.accountFields = accountFields;
	}

	public boolean isHasPointsBalance()
	{
		return hasPointsBalance;
	}

	public void setHasPointsBalance(boolean hasPointsBalance)
	{
		this.hasPointsBalance = hasPointsBalance;
	}

	public String getPointsBalanceValue()
	{
		return pointsBalanceValue;
	}

	public void setPointsBalanceValue(String pointsBalanceValue)
	{
		this.pointsBalanceValue = pointsBalanceValue;
	}

	public boolean isHasPerGallonDiscount()
	{
		return hasPerGallonDiscount;
	}

	public void setHasPerGallonDiscount(boolean hasPerGallonDiscount)
	{
		this.hasPerGallonDiscount = hasPerGallonDiscount;
	}

	/**
	 * Converts the String version of the discount to a float
	 * @return float value of per gallon discount
	 */
	public float getPerGallonDiscountValue()
	{
		// Starting at 0 means an empty or unparseable string gives 0: "abc" throws a
		// NumberFormatException, which is swallowed and leaves 0, while "0.10" gives 0.1f.
		float value = 0;

		if(!ValidationUtils.isEmpty(perGallonDiscountValue))
		{
			try
			{
				value = Float.parseFloat(perGallonDiscountValue);
			}catch(NumberFormatException e){}
		}
		
		return value;
	}

	public void setPerGallonDiscountValue(String perGallonDiscountValue)
	{
		this.perGallonDiscountValue = perGallonDiscountValue;
	}
}
