/*
 * Simulates a fuel pump as a countdown that ticks once a second and reports its result by
 * broadcast. startTimer records a start time in the timer data, and that time marks the timer as
 * active. Each tick either reports status or, if no start time was set, ends with a failure
 * broadcast. When the countdown finishes or stopFueling is called, a fueling-complete broadcast is
 * sent. Its volume and prices come from FuelComputations, evaluated at the elapsed seconds capped
 * at the full-tank time.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Countdown timer that simulates a fueling and broadcasts its progress and result.
 */
public class FuelingTimer extends CountDownTimer
{
	private CongoLog log = CongoLog.getInstance();
	private final static String TAG = FuelingTimer.class.getName();				

	private Context context;
	private FuelComputations computations;
	private FuelingTimerData timerData;
	
	public FuelingTimer( long secondsToCountDown, Context context, long timeToFillTankInSeconds, double maximumGallonsToAddToTank, double rate )
	{
		// First parameter is millis until finished, the second is countdown intervals
		super( secondsToCountDown*1000, 1000 );
		this.context = context;
		this.timerData = new FuelingTimerData().setTimeToFillTankInSeconds( timeToFillTankInSeconds ).setMaximumGallonsToAddToTank( maximumGallonsToAddToTank ).setRate( rate );
		
		initComputations();
	}

	public synchronized void cancelTimer()
	{
		super.cancel();
		timerData.setRunning(false);
	}
	
	private void broadcastFuelingComplete(long time)
	{
		// Elapsed milliseconds become whole seconds, capped at the fill time. For example, 125400
		// ms with a 120 s fill time gives 125, which is cut to 120, so a report never exceeds a
		// full tank.
		long duration = time / 1000;
		if ( duration > timerData.getTimeToFillTankInSeconds() )
		{
			duration = timerData.getTimeToFillTankInSeconds();
		}
		
		log.debug2( TAG, "Duration = " + duration + ", data = " + ToStringBuilder.reflectionToString( timerData ));
		
		String volume = computations.getVolume3Dec(duration);
		String price = computations.getActualPrice2Dec(duration);
		String unitPrice = computations.getUnitPrice3Dec(duration);
		log.warn(TAG, String.format("volume3Dec = %s, actualPrice2Dec = %s, unitPrice3Dec = %s", volume,price,unitPrice));
		
		Intent fuelingComplete = new Intent( DemoModeMessages.FUELING_COMPLETE.getFullName() );
		fuelingComplete.putExtra("UnitPrice", unitPrice);
		// The same unit-price string is sent under both keys.
		fuelingComplete.putExtra("FuelPPU3Dec", unitPrice);
		fuelingComplete.putExtra("TotalFuelVolume3Dec", volume);
		// The fueling-complete handler copies these keys into the sale data, and showReceipt later
		// reads TotalFuelInCents from there.
		fuelingComplete.putExtra("TotalFuelInCents", price);
		fuelingComplete.putExtra("FuelProduct", "3");
		
		context.sendBroadcast( fuelingComplete );
	}
	
	/**
	 * Creates the fuel computations and resets the timer data
	 */
	private void initComputations()
	{
		try
		{
			computations = new FuelComputations( timerData.getTimeToFillTankInSeconds(), timerData.getRate(), timerData.getMaximumGallonsToAddToTank());
			// A start time of 0 leaves the timer inactive until startTimer sets a start time.
			timerData.setStartTime(0);
			timerData.setRunning(false);
		}
		catch ( Exception ex)
		{
			log.warn(TAG, "ERROR", ex);
		}
	}
	
	private boolean isActive()
	{
		return timerData.getStartTime() > 0;
	}
	
	@Override
	public void onFinish()
	{
		timerData.setRunning(false);
		endTimer( false );
	}
	
	@Override
	public void onTick(long millisUntilFinished)
	{
		if ( !isActive() )
		{
			// A tick that arrives without a recorded start time is treated as a failed fueling.
			endTimer( true );
		}
		else
		{
			// The status reads, for example, "42 / 120": seconds left in this countdown over the
			// full-tank seconds.
			String status = (int)(millisUntilFinished / 1000 ) + " / " + (int)timerData.getTimeToFillTankInSeconds();
			log.warn( TAG, "Fueling finishing in roughly: " + status );

			// Status updates are only sent for a demo store.
			CongoContext congo = CongoContext.getInstance();
			if ( congo.isDemoMode() )
			{
				context.sendBroadcast( new Intent( "Fueling Status Update" ).putExtra( "FuelingStatus", status ));
			}
		}
	}
	
	public FuelingTimerData getTimerData()
	{
		return timerData;
	}
	
	public void startTimer( long startTime )
	{
		super.start();
		
		// If the fueling engine is restarting where it left off, use that time
		if ( startTime > 0 )
		{
			// A positive start time resumes fueling that began earlier, so the elapsed time at
			// completion counts from the first start.
			timerData.setStartTime( startTime );
		}
		else
		{
			timerData.setStartTime( System.currentTimeMillis() );
		}
		timerData.setRunning(true);
	}
	
	public synchronized void stopFueling()
	{
		// Stopping early still reports a completed fueling, priced for the time fueled so far.
		endTimer( false );
	}
	
	/**
	 * If failure is true, this broadcasts a failure.
	 * 
	 * Otherwise, it broadcasts the fueling complete.
	 * 
	 * @param failure
	 */
	private synchronized void endTimer( boolean failure )
	{
		if ( failure )
		{
			super.cancel();
			timerData.setRunning(false);
			context.sendBroadcast( new Intent( DemoModeMessages.FAILURE.getFullName()) );
		}
		else
		{ 
			super.cancel();
			timerData.setRunning(false);
			// The elapsed time runs from the recorded start time, which may come from before a
			// resume.
			broadcastFuelingComplete( System.currentTimeMillis() - timerData.getStartTime() );
		}
	}
}
