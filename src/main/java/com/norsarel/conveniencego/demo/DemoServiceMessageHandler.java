package com.norsarel.conveniencego.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.NumberUtils;
import com.norsarel.conveniencego.util.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for doing the grunt work for the demo mode menu items
 */
public class DemoServiceMessageHandler extends Handler
{

	private final static String TAG = DemoServiceMessageHandler.class.getName();
	
	private CongoLog log = CongoLog.getInstance();
	private Context context = null;
	private CongoContext congoContext = null;
	private DemoService demoService = null;
	private TransactionManager transactionManager = null;
	private Thread fuelingThread = null;
	private Thread resumeThread = null;
	private Handler fuelingHandler = null;
	private PreferencesUtils preferences;
	private NumberUtils numberUtils;

	
	/**
	 * Snapshot of the string fields of a sell item request bundle; every field is null when its
	 * key is absent.
	 */
	public class SellItemData
	{
		private String transactionNumber;
		private String customerId;
		private String unitPrice;
		private String mobileLineNumber;
		private String itemExternalId;
		private String sequenceNumber;
		private String serialNumber;
		
		public SellItemData( Bundle data )
		{
			String transactionId = data.getString("TransactionId", null ); 
			// A missing or empty TransactionId falls back to TransactionNumber, so either key can
			// name the transaction.
			if ( StringUtils.isEmpty(transactionId))
			{
				transactionNumber = data.getString("TransactionNumber", null ); 			
			}
			else
			{
				transactionNumber = transactionId;
			}
			customerId = data.getString("CustomerId", null ); 
			unitPrice = data.getString("UnitPrice", null ); 
			mobileLineNumber = data.getString("MobileLineNumber", null ); 
			itemExternalId = data.getString("ItemExternalId", null ); 
			sequenceNumber = data.getString("SequenceNumber", null ); 
			// The serial number key is lower camel case, unlike the other keys read here.
			serialNumber = data.getString("serialNumber", null);
		}
		
		public String getMobileLineNumber()
		{
			return mobileLineNumber;
		}
		public String getTransactionNumber()
		{
			return transactionNumber;
		}
	};
	
	public DemoServiceMessageHandler()
	{
	}
	
	/**
	 * Constructor
	 */
	public DemoServiceMessageHandler( CongoContext congoContext, DemoService demoService, Context context)
	{
		this( context );
		this.demoService = demoService;
		this.congoContext = congoContext;
		this.preferences = PreferencesUtils.getInstance(context);
		this.numberUtils = new NumberUtils();
	}

	public DemoServiceMessageHandler(Context context)
	{
		this();
		this.context = context;
		this.transactionManager = TransactionManager.getInstance(context);
	}
	
	/**
	 * Checks to see if the thread has already been started.  If so, just ignores the request
	 */
	private void startFuelingThread()
	{
		if ( fuelingThread == null )
		{
			log.debug2(TAG, "Creating fueling time framework" );
			fuelingThread = new Thread( new ThreadGroup("FuelingThreadGroup"), "FuelingThread")
			{
				@Override
				public void run()
				{
					try
					{
						// The handler below must be created after prepare() so that it binds to
						// this thread's looper rather than the caller's.
						Looper.prepare();
						fuelingHandler = new Handler() {
							@Override
							public void handleMessage(Message message)
							{
								log.enter(TAG);
								// The shutdown message quits this looper, which ends loop() and
								// runs the finally block.
								if (message.what == DemoModeMessages.SHUTDOWN_FUELING_TIMER.ordinal() )
								{
		   	    				log.debug2(TAG, "Stopping FuelTimer waiting on messages" );
		   	    				if (Looper.myLooper() != null)
		   	    				{
		   	    					Looper.myLooper().quit();
		   	    				}
								}
								else
								{
								    super.handleMessage(message);
								}
							}
						};
						
						Looper.loop();
					}
					finally
					{
						// Clearing both fields lets startFuelingThread and the shutdown case see
						// that the framework is gone.
						fuelingThread = null;
						fuelingHandler = null;
					}
				}
			};
			fuelingThread.start();
		}
		else
		{
			log.debug2(TAG, "Request to start the fueling timer framework ignored, already running" );
		}
	}
	
	/**
	 * Sent 1.5 seconds later
	 * 
	 * Sends the asked yes/no broadcast
	 */
	private void askYesNoQuestion()
	{
		log.enter(TAG);
		logTransactionMap(congoContext.getTransactionParams());
		try
		{
			// Wait before telling the gui to show a question
			Thread.sleep(1500);
			
			congoContext.setYesNoQuestion(new HashMap<String, String>()
			{
				private static final long serialVersionUID = 1L;

	        {
	            put( "QuestionText", "Would you like to use your $0.30/Gal reward?");
	            put( "QuestionType", "2");
	            put( "QuestionID", "2");
	          }});

			broadcast( new Intent( "asked YesNo" ) );
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
	}
	
	/**
	 * Sent 1.5 seconds later
	 * 
	 * Received the answer to the yes no question and sends the AUTH_COMPLETE broadcast
	 */
	private void handleYesNoAnswer( Bundle bundle )
	{
		log.enter(TAG);
		logTransactionMap(congoContext.getTransactionParams());
		try
		{
			// Wait before telling the gui that the auth is OK
			Thread.sleep(1500);
			
			if ( bundle != null )
			{
				logBundle(bundle);
				// Throws NumberFormatException on a missing or non-numeric TransactionId; the
				// generic catch turns that into a failure broadcast.
				int transactionId = Integer.valueOf(bundle.getString("TransactionId"));
				transactionManager.setFlag( transactionId, bundle.getString("Answer") );
				
				broadcast( new Intent( DemoModeMessages.AUTH_COMPLETE.getFullName() ));
			}
			else
			{
				log.error(TAG, "No bundled data!"); 
				sendFailure();
			}
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		catch (Exception e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
	}

	/**
	 * Sent 1.5 seconds later
	 * 
	 * Sends the auth complete broadcast
	 */
	private void onAuthComplete()
	{
		log.enter(TAG);
		logTransactionMap(congoContext.getTransactionParams());
		try
		{
			// Wait before telling the gui that the auth is OK
			Thread.sleep(1500);
			
			HashMap<String, String> transactionMap = new HashMap<String, String>(); 
			transactionMap.put("TotalAuthLimit", "100");
			transactionMap.put("MerchAuthLimit", "15");
			transactionMap.put("MerchRestrictions", "0");
			transactionMap.put("MaxTaxReserve", "0.105");
			congoContext.addTransactionParams(transactionMap);
			
			// The context timer starts before the broadcast and fueling, matching the endTimer
			// call in fuelingComplete.
			congoContext.startTimer( true );
			broadcast( new Intent( "Auth complete" ) );
			// Needs fuelingHandler to exist; the fueling thread has to be started before
			// authorization completes, or startFueling fails on post.
			startFueling();
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
	}

	/**
	 * Broadcasts a poll timeout failure
	 */
	private void sendFailure()
	{
		log.enter(TAG);
		Intent intent = new Intent( "congo failure" );
		intent.putExtra("type", "poll timeout");
		broadcast( intent );
	}

	/**
	 * Populates the transaction, stores it as the current one and asks to show the receipt
	 * @param bundle
	 */
	private void finalizeTransaction( Bundle bundle )
	{
		log.enter(TAG);
		// No null or number checks here: a missing bundle or TransactionId throws out of the
		// handler.
		int transactionId = Integer.valueOf(bundle.getString("TransactionId"));
		logTransactionMap(congoContext.getTransactionParams());
		logBundle( bundle );

		transactionManager.populateTransaction( transactionId );
		
		PreferencesUtils preferences = PreferencesUtils.getInstance(context);
		preferences.setCurrentTransaction( transactionId );
		
		Intent i = new Intent( DemoModeMessages.SHOW_RECEIPT.getFullName() );
		i.putExtra("TransactionNumber", bundle.getString("TransactionId"));
		broadcast(i);
	}
	
	/**
	 * Starts resuming the transaction.
	 * 
	 * After 3 seconds the "transaction resumed" broadcast is sent
	 */
	private synchronized void resumeTransaction( Bundle data )
	{
		log.enter( TAG );
		try
		{
			// A newer resume request interrupts the pending one, so only the latest sends
			// "transaction resumed".
			if ( resumeThread != null )
			{
				resumeThread.interrupt();
				resumeThread = null;
			}
			
			resumeThread = new Thread()
			{
				@Override
				public void run() 
				{
					try
					{
						broadcast( new Intent( "resuming transaction" ) );
						
						Thread.sleep( 3000 ); 
						broadcast( new Intent( "transaction resumed" ) );
					}
					catch (InterruptedException e)
					{
						log.debug(TAG, "Interrupted, so stopping run", e);
					}
				}
			};
			resumeThread.start();
		}
		catch (Exception e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit( TAG );
		}
	}
	
	/**
	 * Returns the Sell Item Response intent
	 * 
	 * @param data
	 */
	private void sellItemResponse( Bundle data )
	{
		log.enter(TAG);
		try
		{
			Intent intent = new Intent( "Sell Item response" );
			intent.putExtra("success", data.getBoolean( "success" ));
			// Read with getInt, so a line number stored as a string yields 0.
			intent.putExtra("mobileLineNumber", data.getInt( "mobileLineNumber" ));
			
			if ( data.getString( "serialNumber" ) != null )
			{
				intent.putExtra("serialNumber", data.getString( "serialNumber" ));
			}
			broadcast( intent );
		}
		catch (Exception e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
	}
			
	/**
	 *
	 * Adds the sold item to the transaction and reports back success.
	 * 
	 * Broadcast: Sell Item Response
	 * 
	 * @param bundle
	 */
	private void sellItem( Bundle bundle )
	{
		log.enter(TAG);
		logTransactionMap(congoContext.getTransactionParams());

		try
		{
			// Wait before answering the sell item request
			Thread.sleep(1000);
			
			logBundle( bundle );
			List<JSONObject> soldItems = congoContext.getCartItems();
			
			// Extract the transaction id and line number from the bundle
			SellItemData data= new SellItemData(bundle);
			JSONObject item = null;
			
			try
			{
				Intent intent = new Intent( DemoModeMessages.SELL_ITEM_RESPONSE.getFullName() );
				// Both the line number and the transaction number must parse as integers, or the
				// outer catch sends a failure.
				item = findItemByLine( soldItems, Integer.valueOf(data.getMobileLineNumber()).intValue());
				int transactionId = Integer.valueOf(data.getTransactionNumber());
				
				// A car wash gets a new serial number
				if ( item.getBoolean("sellCarWash"))
				{
					String newReceiptNum = transactionManager.nextReceiptNumber();
					item.put("serialNumber", newReceiptNum );
					intent.putExtra("serialNumber", newReceiptNum );
				}
				
				log.warn(TAG, "Adding to transaction " + transactionId + " item " + item.getString("name") + " in line " + data.getMobileLineNumber());
				
				transactionManager.addItem( transactionId, item );
				intent.putExtra("success", true);
				// Reports the context's line counter rather than the requested line number.
				intent.putExtra("mobileLineNumber", congoContext.getLineCounter());
				
				// Add in a slight delay.
				Thread.sleep(1000);
				// Sent straight through the context; broadcast() would do the same.
				context.sendBroadcast( intent );
			}
			catch ( ItemNotFoundException ex)
			{
				log.error(TAG, "Item not found in the sold item list", ex);
				sendFailure();
			}
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		catch (Exception e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
	}
	
	/**
	 * Signals that no cart item matched a line number.
	 */
	class ItemNotFoundException extends Exception 
	{
		private static final long serialVersionUID = 1L;

		public ItemNotFoundException( String message, Throwable exception )
		{
			super( message, exception );
		}
	}
	/**
	 * Walks through a list of JSON objects and returns the last one with the mobile line number.
	 * 
	 * @param items
	 * @param lineNumber
	 * @return the matching item, or null if none matches
	 */
	private JSONObject findItemByLine( List<JSONObject> items, int lineNumber ) throws ItemNotFoundException
	{
		JSONObject result = null;
		log.enter( TAG );
		try
		{
			// The loop does not stop at the first match, so with duplicate line numbers the last
			// one wins; objects without the key are logged and skipped.
			for ( JSONObject json : items )
			{
				try
				{
					if ( json.getInt( MOBILE_LINE_NUMBER ) == lineNumber )
					{
						result = json;
					}
				}
				catch (JSONException e)
				{
					log.error(TAG, "Could not get " + MOBILE_LINE_NUMBER + " tag from JSON object", e);
				}
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new ItemNotFoundException( "Item " + lineNumber + " not found", e );
		}
		finally
		{
			log.exit( TAG );
		}
		return result;
	}
	
	/**
	 * Sent 1 second after the service receives the message
	 * 
	 * Removes the item from the list(since we accept remove requests unconditionally), and
	 * responds back with a "Remove Item response" broadcast if successful.
	 * 
	 * @param bundle
	 */
	private void removeItem( Bundle bundle )
	{
		log.enter( TAG );
		logBundle( bundle );
		try
		{
			Thread.sleep(1000);

			String transactionNumber = bundle.getString("TransactionId", null);
			String lineNumber = bundle.getString("MobileLineNumber", null);
			// Both keys are required; if either is missing, nothing is removed and no response or
			// failure is sent.
			if ( ( lineNumber != null ) && ( transactionNumber != null ))
			{
				int transactionId = Integer.valueOf(transactionNumber);
				transactionManager.removeItem( transactionId, Integer.valueOf(lineNumber) );
				
				Intent intent = new Intent( "Remove Item response" );
				intent.putExtra("success", true);
				// Echoes the line number as the string received, not as an int.
				intent.putExtra("mobileLineNumber", lineNumber);
				broadcast( intent );
			}
			else 
			{
				log.error(TAG, "Error finding transactionId and mobileLineNumber from bundle data");
			}
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		catch (Exception e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit( TAG );
		}
	}

	/**
	 * Sent 2.5 seconds after the message is received.
	 * 
	 * Starts a new transaction and sends the "Transaction has started" broadcast
	 * 
	 * @param bundle
	 */
	private void startTransaction( Bundle bundle )
	{
		log.enter(TAG);
		logTransactionMap(congoContext.getTransactionParams());
		try
		{
			// Wait before telling the gui that the a transaction has been started.
			Thread.sleep(2500);
			
			HashMap<String, String> transactionMap = new HashMap<String, String>(); 

			// Create a new transaction id
			int transactionId = transactionManager.nextSequence();
			// Replaces, rather than merges, the company parameters, so values from a previous
			// transaction are dropped.
			transactionMap.put("TransactionNumber", String.valueOf(transactionId));
			transactionMap.put( "CustomerId", transactionManager.getTerminalId());

			congoContext.setTransactionParams(transactionMap);
		
			// Get the preset amount and use that for the total in the transaction manager.
			double presetAmount = Double.valueOf(bundle.getString("PresetAmount"));
			transactionManager.setTotal( presetAmount );
			// The preset becomes the transaction total that startFueling later compares against
			// the fill-up limits.
			transactionManager.setTransactionId( transactionId );
			
			broadcast( new Intent( "Transaction has started" ) );
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
	}
	
	/**
	 * Returns the data of the running fueling timer, or null if there is none.
	 */
	public FuelingTimerData getFuelingTimerData( )
	{
		FuelingTimerData data = null;
		// Null before fueling starts and after STOP_FUELING clears the timer.
		if ( fuelingTimer != null )
		{
			data = fuelingTimer.getTimerData();
		}
		return data;
	}
	
	private FuelingTimerData timerData;
	private FuelingTimer fuelingTimer;

	/**
	 * This processes all the incoming messages, and handles them appropriately
	 * @param message
	 */
	private void dispatchMessage( DemoModeMessages action, Message message )
	{
		log.verbose( TAG, "action = " + action.getFullName());
		
		// Load the data
		Bundle data = message.getData();
		
		switch ( action )
		{
			case START_TRANSACTION:
				startTransaction( message.getData() );
				break;
			case AUTH_COMPLETE:
				onAuthComplete();
				break;
			case POLLING:
				askNumericQuestion();
				break;
			case FUELING_COMPLETE:
				fuelingComplete( message.getData() );
				break;
			case ANSWER_NUMERIC:
				askYesNoQuestion();
				break;
			case ANSWER_YESNO:
				handleYesNoAnswer( data );
				break;
			case FAILURE:
				sendFailure();
				break;
			case SHOW_RECEIPT:
				showReceipt( message.getData() );
				break;
			case FINALIZE_TRANSACTION:
				finalizeTransaction( message.getData() );
				break;
			case SELL_ITEM:
				sellItem( message.getData() );
				break;
			case SELL_ITEM_RESPONSE:
				sellItemResponse( message.getData() );
				break;
			case REMOVE_ITEM:
				removeItem( message.getData() );
				break;
			case SHUTDOWN_FUELING_TIMER:
   	  		// The stop request is sent to the fueling thread because only that thread can quit its
   	  		// own looper.
   	  		if ( fuelingHandler != null  )
   	  		{
   	  			// Stopping an existing fueling timer thread
   	    			log.debug2(TAG, "Sending shutdown request to the fueling timer framework" );

   	    			Message stopMessage = Message.obtain(null, DemoModeMessages.SHUTDOWN_FUELING_TIMER.ordinal(), 0, 0);
   	    			fuelingHandler.sendMessage(stopMessage);
   	  		}
   	  		else
   	  		{
   	  			log.debug2(TAG, "Not shutting down fueling timer framework, as it does not exist" );
   	  		}        	
   	  		break;
			case START_FUELING_TIMER:
				startFuelingThread();
				// Blocks this handler's thread until the new fueling thread has created its
				// handler.
				startTimerWhenReady( );
				break;
			case RESUME_TRANSACTION:
				resumeTransaction( data );
				break;
			case STOP_FUELING:
				if ( fuelingTimer != null )
				{
					fuelingTimer.stopFueling();
					fuelingTimer = null;
				}
				else
				{
					log.error(TAG, "Received " + action.getFullName() + " with no fueling thread running" );
				}
				break;
			case STOP_SERVICE:
				demoService.stopSelf();
				break;
		}
	}

	@Override
	public void handleMessage(Message message)
	{
		boolean processed = false;
		// Message codes are enum ordinals, so sender and receiver must share the same
		// DemoModeMessages order.
		for ( DemoModeMessages action : DemoModeMessages.values() )
		{
			if ( message.what == action.ordinal())
			{
				dispatchMessage(action, message);
				processed = true;
			}
		}
		
		// Send garbage messages to the default handler
		if ( !processed )
		{
			super.handleMessage(message);
		}
	}

	private void logBundle( Bundle bundle )
	{
		log.enter(TAG);
		if ( bundle != null )
		{
			for ( String key : bundle.keySet() )
			{
				// getString yields null for values that are not strings, such as booleans or ints.
				log.debug2(TAG, "bundle[" + key + "] = " + bundle.getString(key));
			}
			
		}
		else
		{
			log.error(TAG, "Bundle data is null!");
		}
				log.exit(TAG);
	}

	private void logTransactionMap( Map<String, String> transactionMap  )
	{
		log.enter(TAG);
		if ( transactionMap != null )
		{
			
			Set<String> setOfKeys = transactionMap.keySet();
			for ( String key : setOfKeys )
			{
				log.debug2(TAG, "map[" + key + "] = " + transactionMap.get(key));
			}
		}
		else
		{
			log.error(TAG, "Transaction map is null!");
		}
		log.exit(TAG);
	}
	
	/**
	 * You can't simply start the timer when you receive a message.   This polls waiting for the handler to be created
	 * so it could pick up the results
	 */
	private void startTimerWhenReady( )
	{
		if ( timerData != null )
		{
			
			try
			{
				// Polls once a second; an interrupt ends the wait early, and the post below then
				// fails if the handler is still null.
				while ( fuelingHandler == null )
				{
					log.debug2(TAG, "Waiting for fuel handler" );
					Thread.sleep(1000);
				}
			}
			catch (InterruptedException e1)
			{
			}
			
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Remaining time = fill time minus elapsed time, e.g. a 120 s fill started
						// 50 s ago leaves 70 s.
						long timeInMillisSinceStart = System.currentTimeMillis() - timerData.getStartTime();
						long timeInSecondsSinceStart = (int)(timeInMillisSinceStart/1000);
						long timerTime = timerData.getTimeToFillTankInSeconds() - timeInSecondsSinceStart;

						// If the time is already up, run for another five seconds
						if (timerTime < 1 )
						{
							// An expired timer still runs 5 s so that completion is reported.
							timerTime = 5;
						}
						
						fuelingTimer = new FuelingTimer( timerTime, context, timerData.getTimeToFillTankInSeconds(), timerData.getMaximumGallonsToAddToTank(), timerData.getRate() );
						// Passing the saved start time keeps elapsed-time computations anchored to
						// the original start.
						fuelingTimer.startTimer(timerData.getStartTime());
					}
					catch ( Exception ex)
					{
						log.error(TAG, "Error starting runnable", ex);
						throw ex;
					}
				}
			};
			
			fuelingHandler.post(runnable);
		}
	}

	
	private void broadcast( Intent intent )
	{
		context.sendBroadcast(intent);
	}
	
	public void setTimerData(FuelingTimerData timerData )
	{
		this.timerData = timerData;
	}

	private synchronized void startFueling()
	{
		log.debug2(TAG, "Starting the fueling");
        
        // Any running timer is cancelled first so that two timers never broadcast for the same
        // fueling.
        if ( fuelingTimer != null )
        {
        	fuelingTimer.cancelTimer();
        	fuelingTimer = null;
        }        

		final long duration;
		final double preset;
		
		DemoSettings demoSettings = preferences.loadDemoSettings();
		
		// Every gallon is 10 cents less, and another 30 cents less if the transaction is flagged.
		int transactionId = transactionManager.getTransactionId();
		// The discount is per gallon: 0.10, or 0.40 when the yes/no flag is set; e.g. a price of
		// 3.499 gives 3.099.
		double discount = transactionManager.isFlagSet(transactionId) ? 0.1 + 0.3 : 0.1;
		
		// Calculate the discounted price per gallon
		final double unitPrice = numberUtils.toDecimal(demoSettings.getUnitPrice(), 3) - discount;
		
		// Compute the actual preset amount if it is less than the max 
		if ( transactionManager.getTotal() > 0 )
		{
			if ( transactionManager.getTotal() < numberUtils.toDecimal( demoSettings.getFillUpAmount(), 2 ) )
			{
				// Compute the fraction of the total price the fueling is
    	    	double fraction = transactionManager.getTotal()/numberUtils.toDecimal( demoSettings.getFillUpAmount(), 2);

    	    	// Apply that to the amount of time it takes to fill up a tank
    	    	preset = transactionManager.getTotal();
    	    	duration = (long) ( fraction * demoSettings.getFillUpDuration() );
			}
			else
			{
				preset = numberUtils.toDecimal( demoSettings.getFillUpAmount(), 2 );
				duration = demoSettings.getFillUpDuration();
			}
		}
		else
		{
			// Default amount(for fueling an empty tank) and duration
			preset = numberUtils.toDecimal( demoSettings.getFillUpAmount(), 2 );
			duration = demoSettings.getFillUpDuration();
		}
		
		// The timer takes gallons: the preset dollars at the discounted price
		final double finalAmount = preset / unitPrice;
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Countdown and fill time are equal, so a fresh fueling runs its full duration.
				fuelingTimer = new FuelingTimer(duration, context, duration, finalAmount, unitPrice );
				// 0 makes the timer record the current time as the start time.
				fuelingTimer.startTimer(0);
			}
		};
		// Fails with NullPointerException if the fueling thread has not created its handler yet.
		fuelingHandler.post(runnable);
	}

	/**
	 * Sends a asked numeric question broadcast to the gui
	 */
	private void askNumericQuestion()
	{
		log.enter(TAG);
		logTransactionMap(congoContext.getTransactionParams());
		try
		{
			Thread.sleep(2000);
			
			congoContext.setNumericQuestion(new HashMap<String, String>()
			{
				private static final long serialVersionUID = 1L;

	        {  
	            put( "QuestionText", "PLEASE ENTER SECURE ID NUMBER");
	            put( "MinDigits", "1");
	            put( "MaxDigits", "8");
	            put( "QuestionType", "1");
	            put( "QuestionID", "1");
	            put( "Masked", "true");
	          }});
			
			Intent intent = new Intent( "asked numeric" );
			broadcast( intent );
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
		
	}

	/**
	 * Sent out the fueling complete broadcast
	 * 
	 * @param bundle
	 */
	private void fuelingComplete( Bundle bundle )
	{
		log.enter(TAG);
		logBundle(bundle);
		logTransactionMap(congoContext.getTransactionParams());
		try
		{
	        final HashMap<String, String> saleData = new HashMap<String, String>(){
				private static final long serialVersionUID = 1L;
	        	
	        {
	        		// Values come straight from the bundle; a missing key stores null.
	        		put( "FuelProduct", bundle.getString( "FuelProduct" ));
	            put( "FuelPPU3Dec", bundle.getString( "FuelPPU3Dec" ));
	            put( "TotalFuelInCents", bundle.getString( "TotalFuelInCents" ));
	            put( "TotalFuelVolume3Dec", bundle.getString( "TotalFuelVolume3Dec" ));
	            // 0 is passed as the AutoFinalizeTimeout value.
	            put( "AutoFinalizeTimeout", "0");
	          }
			};

			congoContext.setSaleData(saleData);
			congoContext.endTimer( true );
			log.warn(TAG, "From doFuelingComplete() sending fueling complete");
			broadcast( new Intent( "fueling complete" ) );
		}
		finally
		{
			log.exit(TAG);
		}
	}

   private final static String MOBILE_LINE_NUMBER = "mobileLineNumber";
	
	/**
	 * Builds the receipt and the grand total, then sends the show receipt broadcast
	 */
	private void showReceipt( Bundle bundle )
	{
		log.enter(TAG);
		logTransactionMap(this.congoContext.getTransactionParams());
		try
		{
			// Wait before telling the gui to show the receipt
			Thread.sleep(1000);
	
			// Extract the transaction id
			int transactionId = Integer.valueOf( bundle.getString("TransactionNumber"));
			
			// Build up the receipt
			String receipt = transactionManager.buildReceipt( transactionId );
			
			// Set the receipt into the context
			congoContext.setReceiptText( receipt );
	
			// Set the grand total into the transaction total
			String fuelingTotal = congoContext.getSaleData().get( "TotalFuelInCents" );
			// Throws NumberFormatException if fueling has not stored TotalFuelInCents; only
			// InterruptedException is caught.
			int fuelingTotalAsInteger = Integer.valueOf(fuelingTotal);
	
			int cartTotalAsInteger = congoContext.getCartTotal();
			// Both parts are in cents, so the transaction total is a cent amount, e.g. 2500 + 350 = 2850.
			int grandTotal = fuelingTotalAsInteger + cartTotalAsInteger;
			
			congoContext.setTransactionTotal( String.valueOf(grandTotal) );
			
			broadcast(new Intent("show receipt"));
		}
		catch (InterruptedException e)
		{
			sendFailure();
			log.error(TAG, "Error", e);
		}
		finally
		{
			log.exit(TAG);
		}
	}
}
