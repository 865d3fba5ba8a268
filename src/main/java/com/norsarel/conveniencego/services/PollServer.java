/*
 * Polls the site for the current transaction while Congo is registered. onCreate reads the store
 * key, customer id and transaction number from CongoContext, registers the receivers and schedules
 * the first POLL a second later. Each poll runs a WebServiceTask, and each "Next Poll" broadcast
 * schedules another poll while the budget lasts. A receipt, a failure, a stop broadcast or an
 * exhausted budget ends polling, and onDestroy clears the in-progress flag that onCreate set.
 */
package com.norsarel.conveniencego.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.SDKUtils;
import com.norsarel.conveniencego.util.VersionString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Background service that repeatedly posts a POLL command to the site once Congo is registered,
 * and stops on a receipt, a failure, a stop request or after its poll budget runs out.
 */
public class PollServer extends Service {
    private CongoLog log = CongoLog.getInstance();
    private final String tag = PollServer.class.getSimpleName();
    /**
     * Bound to the looper of the thread that constructs the service, so every pollRunnable run
     * happens on that thread.
     */
    private Handler handler = new Handler();
    private CongoContext congoContext;
    private HashMap<String, String> storeInfo;
    private HashMap<String, String> customerInfo;
    private String storeKey;
    private String customerId;
    private String transactionId;
    /**
     * Polls left before a timeout. Each pollRunnable run decrements it, and onCreate and
     * fuelReceiver reset it to 1200.
     */
    private int pollCount;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        congoContext = CongoContext.getInstance();

        // All setup happens only once registered; otherwise no receivers are registered and no poll
        // is posted, which stopPolling tolerates by catching the unregister errors.
        if (this.congoContext.isRegistered()) {
            this.log.debug(this.tag, "starting service....");
            congoContext.setInProgress(true);

            this.storeInfo = this.congoContext.getSettings();
            this.customerInfo = this.congoContext.getTransactionParams();

            this.storeKey = this.storeInfo.get("StoreKey");
            this.customerId = this.customerInfo.get("CustomerId");
            this.transactionId = this.customerInfo.get("TransactionNumber");

            SDKUtils.registerLocalReceiver(this, receiptReceiver, "show receipt");
            SDKUtils.registerLocalReceiver(this, pollReceiver, "Next Poll");
            SDKUtils.registerLocalReceiver(this, failReceiver, "congo failure");
            SDKUtils.registerLocalReceiver(this, stopReceiver, "Stop poll");

            this.pollCount = 1200;
            // Clears any pending poll so that this post does not add a second one.
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.log.enter(this.tag);
        stopPolling();
        congoContext.setInProgress(false);
    }

    private BroadcastReceiver pollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.enter(tag);
            // Starting from 1200, the timeout comes on the first "Next Poll" after the 1200th run,
            // which is at least 1200 polls a second or more apart, roughly 20 minutes.
            if (pollCount > 0) {
                handler.postDelayed(pollRunnable, 1000);
            } else {
                log.debug(tag, "poll count reached");
                // stopPolling unregisters failReceiver first, so this service does not react to
                // the timeout failure it broadcasts next.
                stopPolling();
                Intent failIntent = new Intent("congo failure");
                failIntent.putExtra("type", "poll timeout");
                sendBroadcast(failIntent);
                stopSelf();
            }
        }
    };

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            log.enter(tag);
            // Decremented before the request is sent, so it can reach zero here; the check against
            // zero happens in pollReceiver.
            pollCount--;
            String command = WebServiceProtocol.Command.POLL.getValue();
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("TransactionId", transactionId));
            postParams.add(new BasicNameValuePair("CustomerId", customerId));
            postParams.add(new BasicNameValuePair("SequenceNumber", VersionString.nextCounter()));
            // Runs on the shared thread-pool executor rather than the default serial one, so the
            // request does not queue behind other AsyncTasks.
            new WebServiceTask(PollServer.this, congoContext).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, command, WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeKey, postParams);
        }
    };

    private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.enter(tag);
            unregisterReceiver(fuelReceiver);

            //Get back on track polling after receiving event
            pollCount = 1200;
            // Restores the full 1200-poll budget and replaces any pending poll with one due a
            // second from now.
            handler.removeCallbacks(pollRunnable);
            PollServer.this.handler.postDelayed(pollRunnable, 1000);
        }
    };

    private BroadcastReceiver receiptReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.enter(tag);
            // After this self-unregister, stopSelf leads to onDestroy and stopPolling, where the
            // second unregister of receiptReceiver is caught and logged.
            unregisterReceiver(receiptReceiver);

            handler.removeCallbacks(pollRunnable);
            stopSelf();
        }
    };

    private BroadcastReceiver failReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.enter(tag);
            stopPolling();
            stopSelf();
        }
    };

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.debug(tag, "Stopping service....");
            stopPolling();
            stopSelf();
        }
    };


    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. Logging and
     * ignoring it lets stopPolling run repeatedly, and also after onCreate skipped registration.
     */
    private void unregisterSafely(BroadcastReceiver broadcastReceiver, String name) {
        String errorMsg = "Error unregistering " + name;

        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException ex) {
            log.debug2(tag, errorMsg, ex);
        }
    }
    /**
     * Reached from the fail, stop and timeout paths and again from onDestroy, so it must stay
     * repeatable. The stopSelf call here ends the service for every caller.
     */
    private void stopPolling() {
        log.enter(tag);
        handler.removeCallbacks(pollRunnable);
        unregisterSafely(this.pollReceiver,"pollReceiver");
        unregisterSafely(this.fuelReceiver,"fuelReceiver");
        unregisterSafely(this.receiptReceiver,"receiptReceiver");
        unregisterSafely(this.failReceiver,"failReceiver");
        unregisterSafely(this.stopReceiver, "stopReceiver");

        stopSelf();
    }
}
