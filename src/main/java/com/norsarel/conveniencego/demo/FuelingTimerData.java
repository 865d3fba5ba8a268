/*
 * Holds a demo fueling's start time, running flag and fill parameters as plain Java-serializable
 * fields. The three fill setters return the object, so they can be chained.
 */
package com.norsarel.conveniencego.demo;

import java.io.Serializable;

/**
 * State of the demo fueling timer; DemoService writes it to cache/fuelingTimer.ser so a fueling
 * can be resumed.
 */
public class FuelingTimerData implements Serializable
{
	/**
	 * Java serialization checks this id when reading, so changing it makes timers saved earlier
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private long startTime;
	private boolean running;
	/**
	 * These are the same three quantities FuelComputations takes to derive volume and price: fill
	 * time, gallon cap and rate.
	 */
	private long timeToFillTankInSeconds;
	private double maximumGallonsToAddToTank;
	private double rate;

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public long getTimeToFillTankInSeconds()
	{
		return timeToFillTankInSeconds;
	}

	public FuelingTimerData setTimeToFillTankInSeconds(long timeToFillTankInSeconds)
	{
		this.timeToFillTankInSeconds = timeToFillTankInSeconds;
		return this;
	}

	public double getMaximumGallonsToAddToTank()
	{
		return maximumGallonsToAddToTank;
	}

	public FuelingTimerData setMaximumGallonsToAddToTank(double maximumGallonsToAddToTank)
	{
		this.maximumGallonsToAddToTank = maximumGallonsToAddToTank;
		return this;
	}

	public double getRate()
	{
		return rate;
	}

	public FuelingTimerData setRate(double rate)
	{
		this.rate = rate;
		return this;
	}
}
