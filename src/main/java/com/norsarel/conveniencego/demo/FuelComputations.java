package com.norsarel.conveniencego.demo;

/**
 * Volume and price of a demo fueling after a number of seconds: the volume grows linearly with
 * the elapsed share of the fill time up to the maximum, and the price is the volume at the rate.
 * Results are whole numbers in the units the site sends (thousandths of a gallon, cents,
 * thousandths of a dollar).
 */
public class FuelComputations
{
	private final long timeToFillTankInSeconds;
	private final double rate;
	private final double maximumGallons;

	public FuelComputations(long timeToFillTankInSeconds, double rate, double maximumGallons)
	{
		this.timeToFillTankInSeconds = timeToFillTankInSeconds;
		this.rate = rate;
		this.maximumGallons = maximumGallons;
	}

	private double gallons(long seconds)
	{
		// A fill time of zero or less counts as full at once, which also avoids dividing by zero.
		if (timeToFillTankInSeconds <= 0)
		{
			return maximumGallons;
		}
		// Time past the fill time stays at the maximum; e.g. 10 gallons over 100 s gives 2.5
		// gallons after 25 s.
		return maximumGallons * Math.min(seconds, timeToFillTankInSeconds) / timeToFillTankInSeconds;
	}

	public String getVolume3Dec(long seconds)
	{
		return String.valueOf(Math.round(gallons(seconds) * 1000));
	}

	public String getActualPrice2Dec(long seconds)
	{
		// E.g. 2.5 gallons at 3.199 gives 799.75, rounded to 800 cents.
		return String.valueOf(Math.round(gallons(seconds) * rate * 100));
	}

	public String getUnitPrice3Dec(long seconds)
	{
		return String.valueOf(Math.round(rate * 1000));
	}
}
