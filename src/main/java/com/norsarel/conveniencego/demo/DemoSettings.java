package com.norsarel.conveniencego.demo;

/**
 * The demo pump's settings as kept in DEMO_PREFS: fill-up time in seconds, unit price, and the
 * amount of a full fill-up.
 */
public class DemoSettings
{
	private int duration;
	private boolean diagnosticLogging;
	/**
	 * Both prices are kept as the strings read from the preferences, not parsed here.
	 */
	private String unitPrice;
	private String maxPrice;
	private boolean displayFuelingTimer;

	/**
	 * Seconds, returned as long.
	 */
	public long getFillUpDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void setDiagnosticLogging(boolean diagnosticLogging)
	{
		this.diagnosticLogging = diagnosticLogging;
	}

	public String getUnitPrice()
	{
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	/**
	 * A full fill-up is the amount stored as the max price.
	 */
	public String getFillUpAmount()
	{
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice)
	{
		this.maxPrice = maxPrice;
	}

	public void setDisplayFuelingTimer(boolean displayFuelingTimer)
	{
		this.displayFuelingTimer = displayFuelingTimer;
	}
}
