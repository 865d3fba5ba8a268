/*
 * One fuel price as read from the reply: the amount, fuel type and name, price type, a
 * cents-per-liter flag and a superscript amount string. It is Serializable with a fixed version
 * id.
 */
package com.solbetor.finder.entities.stations;

import java.io.Serializable;

public class Price implements Serializable
{
	private static final long serialVersionUID = 1L;
	private double price;
	private int fuelType;
	private int priceType;
	private String fuelName;
	private boolean inCentsPerLiter;
	private String superScriptAmount;

	public double getPrice()
	{
		return price;
	}

	public int getFuelType()
	{
		return fuelType;
	}

	public int getPriceType()
	{
		return priceType;
	}

	public String getFuelName()
	{
		return fuelName;
	}

	public boolean isInCentsPerLiter()
	{
		return inCentsPerLiter;
	}

	public String getSuperScriptAmount()
	{
		return superScriptAmount;
	}
}
