/*
 * Android service behind the demo mode. On creation it builds a message handler, wraps it in a
 * Messenger and registers broadcast receivers for the demo message actions, each passing its
 * broadcast to that Messenger; binding clients get the Messenger's binder. Each start command
 * restores a fueling timer saved in the cache directory, gives it to the handler, broadcasts
 * START_FUELING_TIMER and marks the shared context as in progress. On destroy it saves a running
 * timer, sends SHUTDOWN_FUELING_TIMER straight to the handler, clears the in-progress flag and
 * unregisters the receivers.
 */
package com.norsarel.conveniencego.demo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the service which receives the demo mode broadcasts and hands them to its message handler.
 */
public class DemoService extends Service {

	/** The log tag to use for log messages */
	private static final String logTag = DemoService.class.getName();

	private CongoContext congoContext;

	/**
	 * Holds restored timer data only between reading the file and passing it to the handler in
	 * onStartCommand.
	 */
	private FuelingTimerData fuelingTimerData;

	private CongoLog log;

	/** The message handler that deals with the demo mode messages */
	private DemoServiceMessageHandler messageHandler;

	/** The messenger that delivers messages to the message handler */
	private Messenger messenger;

	/** The receivers and the intents that they receive */
	private Map<String, Pair<BroadcastReceiver, IntentFilter>> receivers;

	public DemoService() {
		super();
		this.log = CongoLog.getInstance();
		this.fuelingTimerData = null;
	}

	/**
	 * Must run after messenger is assigned in onCreate, because each receiver captures the
	 * messenger when it is built.
	 */
	private void createReceivers() {
		log.debug2(logTag, "Creating receivers");
		// Map keys are the names used in logs; since keys are unique, a second put under the same
		// key replaces the earlier entry.
		receivers = new HashMap<String, Pair<BroadcastReceiver, IntentFilter>>() {
			private static final long serialVersionUID = 1L;

			{
				// Each receiver is tied to one message type, and its filter matches that message's
				// full name as the intent action.
				put("startTransactionReceiver", Pair.create(new DemoServiceReceiver(DemoService.this.messenger,
					DemoModeMessages.START_TRANSACTION), new IntentFilter(
					DemoModeMessages.START_TRANSACTION.getFullName())));
				put("authCompleteReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.AUTH_COMPLETE),
						new IntentFilter(DemoModeMessages.AUTH_COMPLETE.getFullName())));
				put("pollingReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.POLLING),
						new IntentFilter(DemoModeMessages.POLLING.getFullName())));
				put("fuelingCompleteReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.FUELING_COMPLETE),
						new IntentFilter(DemoModeMessages.FUELING_COMPLETE.getFullName())));
				put("askNumericReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.ANSWER_NUMERIC),
						new IntentFilter(DemoModeMessages.ANSWER_NUMERIC.getFullName())));
				put("askYesNoReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.ANSWER_YESNO),
						new IntentFilter(DemoModeMessages.ANSWER_YESNO.getFullName())));
				put("failureReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.FAILURE),
						new IntentFilter(DemoModeMessages.FAILURE.getFullName())));
				put("showReceiptReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.SHOW_RECEIPT),
						new IntentFilter(DemoModeMessages.SHOW_RECEIPT.getFullName())));
				put("finalizeTransactionReceiver", Pair.create(new DemoServiceReceiver(DemoService.this.messenger,
					DemoModeMessages.FINALIZE_TRANSACTION), new IntentFilter(
					DemoModeMessages.FINALIZE_TRANSACTION.getFullName())));
				// Uses the same key as the earlier askYesNoReceiver put, so this entry replaces it
				// and ANSWER_YESNO gets one receiver.
				put("askYesNoReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.ANSWER_YESNO),
						new IntentFilter(DemoModeMessages.ANSWER_YESNO.getFullName())));
				put("sellItemReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.SELL_ITEM),
						new IntentFilter(DemoModeMessages.SELL_ITEM.getFullName())));
				put("sellItemResponseReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.SELL_ITEM_RESPONSE),
						new IntentFilter(DemoModeMessages.SELL_ITEM_RESPONSE.getFullName())));
				put("stopFuelingReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.STOP_FUELING),
						new IntentFilter(DemoModeMessages.STOP_FUELING.getFullName())));
				put("stopServiceReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.STOP_SERVICE),
						new IntentFilter(DemoModeMessages.STOP_SERVICE.getFullName())));
				put("removeItemReceiver",
					Pair.create(new DemoServiceReceiver(DemoService.this.messenger, DemoModeMessages.REMOVE_ITEM),
						new IntentFilter(DemoModeMessages.REMOVE_ITEM.getFullName())));
				put("shutdownFuelTimerReceiver", Pair.create(new DemoServiceReceiver(DemoService.this.messenger,
					DemoModeMessages.SHUTDOWN_FUELING_TIMER), new IntentFilter(
					DemoModeMessages.SHUTDOWN_FUELING_TIMER.getFullName())));
				put("startFuelTimerReceiver", Pair.create(new DemoServiceReceiver(DemoService.this.messenger,
					DemoModeMessages.START_FUELING_TIMER), new IntentFilter(
					DemoModeMessages.START_FUELING_TIMER.getFullName())));
                put("resumeTransactionReceiver", Pair.create(new DemoServiceReceiver(DemoService.this.messenger,
                        DemoModeMessages.RESUME_TRANSACTION), new IntentFilter(
                        DemoModeMessages.RESUME_TRANSACTION.getFullName())));
            }
		};
	}

    /**
     * Controls the saving and retrieving of the fueling timer data that needs to persist between runs. The data of a
     * fueling still running is saved when the service is being destroyed and restored when the service is started.
     * 
     * @param doSave Save or restore the fueling timer data
     */
    private void persistFuelingTimer(boolean doSave) {
        // The timer file lives directly in the service's cache directory, not in a session folder.
        File cacheDir = getCacheDir();
        String operationType = null;
        try {
            if (doSave) {
                operationType = "write";
                FuelingTimerData timerData = messageHandler.getFuelingTimerData();
                // Only a running timer is saved; otherwise no file is written, and the next start
                // takes the FileNotFoundException path.
                if (timerData != null && timerData.isRunning()) {
                    writeFuelingTimerFile(cacheDir.getAbsolutePath(), "fuelingTimer.ser", timerData);
                } else {
                    log.info(logTag, "No timer running, so nothing to save");
                }
            } else {
                operationType = "read";
                // A missing file throws FileNotFoundException here, which skips the delete below.
                setFuelingTimerData(readFuelingTimerFile(cacheDir.getAbsolutePath(), "fuelingTimer.ser"));
                IOUtils ioUtils = IOUtils.getInstance(this.getApplicationContext());
                // Deleting after a successful read means a saved timer is restored at most once.
                ioUtils.deleteFile(cacheDir.getAbsolutePath() + "/fuelingTimer.ser", true);
            }
        } catch (FileNotFoundException fnfe) {
            log.info(logTag, "Fueling timer data not found, assuming none was running");
        } catch (IOException ioe) {
            // operationType tells which branch failed, read or write.
            log.error(logTag, "Unable to " + operationType + " the fueling timer data for later retrieval", ioe);
        }
    }

	@Override
	public IBinder onBind(Intent intent) {
		log.enter(logTag);
		try {
			// messenger is created in onCreate, which Android runs before any bind.
			return messenger.getBinder();
		} finally {
			log.exit(logTag);
		}
	}

	@Override
	public void onCreate() {
		log.enter(logTag);
		super.onCreate();
		this.congoContext = CongoContext.getInstance();
		// The handler must exist before the Messenger wraps it, and the Messenger before the
		// receivers that capture it.
		messageHandler = new DemoServiceMessageHandler(this.congoContext, this, getApplicationContext());
		messenger = new Messenger(messageHandler);
		createReceivers();
		registerReceivers();
		log.exit(logTag);
	}

	/**
	 * Cleanup the service by saving the fueling timer data, telling the message handler that the fueling timer should
	 * be shutdown and unregistering the receivers.
	 */
	@Override
	public void onDestroy() {
		try {
			// Saving comes first, while the handler's timer may still report running, before the
			// shutdown message stops it.
			persistFuelingTimer(true);
			android.os.Message timerShutdownMessage = android.os.Message.obtain(null,
				DemoModeMessages.SHUTDOWN_FUELING_TIMER.ordinal(), 0, 0);
			// A RemoteException here skips clearing the in-progress flag, but the receivers are
			// still unregistered below.
			messenger.send(timerShutdownMessage);
			this.congoContext.setInProgress(false);
		} catch (RemoteException re) {
			log.error(logTag, "Unable to send " + DemoModeMessages.SHUTDOWN_FUELING_TIMER, re);
		}
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.enter(logTag);
		int result = super.onStartCommand(intent, flags, startId);
		try {
			// brief pause before restoring the fueling timer
			Thread.sleep(1);
			// Reads and deletes the saved timer file, placing any result in fuelingTimerData.
			persistFuelingTimer(false);
			if (fuelingTimerData != null) {
				// The restored data goes to the handler and the field is cleared, so a later start
				// without a file does not apply it again.
				messageHandler.setTimerData(fuelingTimerData);
				setFuelingTimerData(null);
			}
			// This broadcast reaches the handler through startFuelTimerReceiver, not by a direct
			// message.
			sendBroadcast(new Intent(DemoModeMessages.START_FUELING_TIMER.getFullName()));
			this.congoContext.setInProgress(true);
		} catch (Exception e) {
			log.error(logTag, "Error", e);
		}
		log.exit(logTag);
		return result;
	}
	
    @SuppressWarnings("unused")
	private FuelingTimerData readFuelingTimerFile(String cacheDirPath, String filename) throws FileNotFoundException,
			IOException {
		return (FuelingTimerData) IOUtils.getInstance(this.getApplicationContext()).readObject(cacheDirPath, filename);
	}

	private void registerNamedReceiver(String name, BroadcastReceiver receiver, IntentFilter filter) {
		log.verbose(logTag, "Registering receiver: " + name);
		try {
			// On API 33 and up an export flag is required; RECEIVER_NOT_EXPORTED accepts only
			// broadcasts from within this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		} catch (IllegalArgumentException iae) {
			log.debug(logTag, "Error registering receiver: " + name, iae);
		} finally {
			log.exit(logTag);
		}
	}

	private void registerReceivers() {
		log.debug2(logTag, "Registering receivers");
		// HashMap order is unspecified, so receivers are registered in no fixed order.
		for (String name : receivers.keySet()) {
			Pair<BroadcastReceiver, IntentFilter> r = receivers.get(name);
			log.debug2(logTag, "Registering " + name);
			registerNamedReceiver(name, r.first, r.second);
		}
	}

    @SuppressWarnings("unused")
	private void writeFuelingTimerFile(String cacheDirPath, String filename, FuelingTimerData timerData)
			throws IOException {
		IOUtils.getInstance(getApplicationContext()).writeObject(cacheDirPath, filename, timerData);
	}

	private void setFuelingTimerData(FuelingTimerData timerData) {
		this.fuelingTimerData = timerData;
	}

	private void unregisterNamedReceiver(String name, BroadcastReceiver receiver) {
		unregisterReceiver(receiver);
	}

	/**
	 * Walks the same map built in createReceivers, releasing the receivers registered in onCreate.
	 */
	private void unregisterReceivers() {
		for (String name : receivers.keySet()) {
			unregisterNamedReceiver(name, receivers.get(name).first);
		}
	}
}
